package com.valnezo.sdk.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valnezo.sdk.SdkManager;

/**
 * Keeps http(s) links in the page and hands other links to the app that opens them; tracks the
 * promotion page's first load.
 */
public class PromotionWebViewClient extends WebViewClient {
    private final Activity activity;
    private final String promotionId;
    private final String rootId;
    private final String url;
    private boolean loaded;

    public PromotionWebViewClient(Activity activity, String promotionId, String rootId, String url) {
        this.activity = activity;
        this.promotionId = promotionId;
        this.rootId = rootId;
        this.url = url;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String link) {
        if (link.matches("^https?://.*")) {
            return false;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } catch (ActivityNotFoundException e) {
            // no app for the link: stay on the page
        }
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String link) {
        if (!loaded) {
            loaded = true;
            SdkManager.trackPromotionEvent(promotionId, "load", "page", url, rootId);
        }
    }
}
