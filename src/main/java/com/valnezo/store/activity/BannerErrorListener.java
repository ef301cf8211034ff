/*
 * Built for each banner with its action target and link. On error it shows the activity's one
 * error view and sends a bannerFailed event carrying both values.
 */
package com.valnezo.store.activity;

import android.view.View;
import android.widget.ImageView;

import com.melink.bqmmsdk.tools.ImageRequest;
import com.valnezo.ads.AdService;

import java.util.HashMap;
import java.util.Map;

/**
 * A configured banner's image failed: the banner shows its error picture, and it is tracked.
 */
final class BannerErrorListener implements ImageRequest.ErrorListener {
    private final DTStorePackageListActivity activity;
    private final String target;
    private final String link;

    BannerErrorListener(DTStorePackageListActivity activity, String target, String link) {
        this.activity = activity;
        this.target = target;
        this.link = link;
    }

    @Override
    public void onError(ImageView imageView) {
        // One error view serves the activity, so any banner's failure reveals it.
        activity.bannerErrorView.setVisibility(View.VISIBLE);
        Map<String, Object> args = new HashMap<>();
        args.put("target", target);
        args.put("link", link);
        AdService.track("bannerFailed", args);
    }
}
