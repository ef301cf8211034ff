package com.valnezo.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.valnezo.core.data.promotion.model.PromotionInfo;
import com.valnezo.sdk.SdkManager;
import com.valnezo.sdk.widget.panel.VideoPanelView;

/**
 * The video page's buttons. Fullscreen toggles; a page opened for fullscreen closes when leaving
 * it. A page promotion opens its URL in DTWebViewActivity.
 */
public class VideoPanelListener implements VideoPanelView.Listener {
    private final Activity activity;
    private final VideoPanelView panel;
    private final int width;
    private final int height;
    private final boolean enteringFullscreen;
    private final PromotionInfo promotion;

    public VideoPanelListener(Activity activity, VideoPanelView panel, int width, int height,
                              boolean enteringFullscreen, PromotionInfo promotion) {
        this.activity = activity;
        this.panel = panel;
        this.width = width;
        this.height = height;
        this.enteringFullscreen = enteringFullscreen;
        this.promotion = promotion;
    }

    @Override
    public void onFullscreenClick() {
        if (!panel.isFullscreen()) {
            panel.enterFullscreen();
        } else if (enteringFullscreen) {
            activity.finish();
        } else {
            panel.exitFullscreen(width, height);
        }
    }

    @Override
    public void onPromotionClick() {
        SdkManager.trackPromotionEvent(promotion.guid, "click", promotion.openType, promotion.pageUrl, null);
        if (TextUtils.equals(promotion.openType, "page")) {
            Intent intent = new Intent(activity, DTWebViewActivity.class);
            intent.putExtra("url", promotion.pageUrl);
            intent.putExtra("promotion_guid", promotion.guid);
            activity.startActivity(intent);
        }
    }
}
