/*
 * Reports a "bannerShown" event to AdService once ImageRequest finishes loading a configured
 * banner image. The event carries the target and link given at construction.
 */
package com.valnezo.store.activity;

import android.widget.ImageView;

import com.melink.bqmmsdk.tools.ImageRequest;
import com.valnezo.ads.AdService;

import java.util.HashMap;
import java.util.Map;

/**
 * A configured banner's image showed: tracked as seen.
 */
final class BannerImageListener implements ImageRequest.Listener {
    private final String target;
    private final String link;

    BannerImageListener(DTStorePackageListActivity activity, String target, String link) {
        this.target = target;
        this.link = link;
    }

    @Override
    public void onLoaded(ImageView imageView) {
        // A new map on each load, with "target" and "link" holding the constructor values as
        // given; either may be null.
        Map<String, Object> args = new HashMap<>();
        args.put("target", target);
        args.put("link", link);
        AdService.track("bannerShown", args);
    }
}
