package com.valnezo.sdk.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.valnezo.core.data.promotion.model.PromotionInfo;
import com.valnezo.sdk.SdkManager;
import com.valnezo.sdk.widget.panel.VideoPanelView;

/**
 * The video page's buttons. Fullscreen toggles; a page opened for fullscreen closes when leaving
 * it. The promotion opens what its openType's field holds: a page in DTWebViewActivity, a video
 * on another ImageDetail, an app link through a VIEW intent, a popup page in a dialog over this one.
 */
public class VideoPanelListener implements VideoPanelView.Listener {
    private final ImageDetail activity;
    private final VideoPanelView panel;
    private final int width;
    private final int height;
    private final boolean enteringFullscreen;
    private final PromotionInfo promotion;

    public VideoPanelListener(ImageDetail activity, VideoPanelView panel, int width, int height,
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
        String type = promotion.openType;
        if (TextUtils.equals(type, "popup")) {
            track(promotion.popup);
            WebView page = new WebView(activity);
            page.loadUrl(promotion.popup);
            Dialog dialog = new Dialog(activity);
            dialog.setContentView(page);
            dialog.show();
        } else if (TextUtils.equals(type, "video")) {
            track(promotion.video);
            open(new Intent(activity, ImageDetail.class).putExtra("video_url", promotion.video));
        } else if (TextUtils.equals(type, "app")) {
            track(promotion.app);
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(promotion.app)));
        } else if (TextUtils.equals(type, "page")) {
            track(promotion.pageUrl);
            open(new Intent(activity, DTWebViewActivity.class).putExtra("url", promotion.pageUrl));
        }
    }

    /** The click counts for the promotion this page was opened with. */
    private void track(String target) {
        SdkManager.trackPromotionEvent(activity.promotionGuid, "click", promotion.openType, target, activity.promotionRootId);
    }

    /** Opens an SDK screen for the promotion, under the same root. */
    private void open(Intent intent) {
        intent.putExtra("promotion_guid", promotion.guid);
        intent.putExtra("promotion_root_id", activity.promotionRootId);
        activity.startActivity(intent);
    }
}
