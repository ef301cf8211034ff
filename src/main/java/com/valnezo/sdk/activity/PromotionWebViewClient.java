/*
 * Counts the promotion page as loaded once, with the URL it was opened for, under its promotion
 * and root ids.
 */
package com.valnezo.sdk.activity;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valnezo.sdk.SdkManager;

/**
 * Tracks the promotion page's first load.
 */
public class PromotionWebViewClient extends WebViewClient {
    private final String promotionId;
    private final String rootId;
    private final String url;
    /**
     * Set at the first finished load, so redirects and later navigations don't count again.
     */
    private boolean loaded;

    public PromotionWebViewClient(Activity activity, String promotionId, String rootId, String url) {
        this.promotionId = promotionId;
        this.rootId = rootId;
        this.url = url;
    }

    @Override
    public void onPageFinished(WebView view, String link) {
        // The tracked target is the constructor's url, not the link that just finished.
        if (!loaded) {
            loaded = true;
            SdkManager.trackPromotionEvent(promotionId, "load", "page", url, rootId);
        }
    }
}
