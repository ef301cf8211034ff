/*
 * Shows a web page below a title bar, building the layout in code from intent extras: the URL, a
 * promotion ID and its root ID. The close button reports a close event for the promotion and
 * finishes the activity once. The PromotionWebViewClient gets the same promotion IDs and URL.
 * Lifecycle callbacks pause and resume the WebView, release a video player view registered under a
 * key from the intent when the activity is finishing, and destroy the WebView last.
 */
package com.valnezo.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.valnezo.sdk.SdkManager;
import com.valnezo.sdk.support.ActivityTracker;
import com.valnezo.sdk.util.IdGenerator;
import com.valnezo.sdk.util.layer.VideoPlayerView;
import com.valnezo.sdk.widget.panel.TitleBarView;

import java.lang.ref.WeakReference;

/**
 * Activity to show web page inside.
 *
 * An optional intent argument "url" can be used to specify the target http(s) URL to be loaded.
 */
public class DTWebViewActivity extends Activity {
    private RelativeLayout layout;
    TitleBarView titleBar;
    private WebView webView;
    /**
     * Set on the first close click, so later clicks neither report another close event nor call
     * finish() again.
     */
    boolean closeRequested = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTracker.register(this);

        String targetUrl = getIntent().getStringExtra("url");
        final String promotionId = getIntent().getStringExtra("promotion_guid");
        final String promotionRootId = getIntent().getStringExtra("promotion_root_id");

        layout = new RelativeLayout(this);

        titleBar = new TitleBarView(this, SdkManager.getConfig());
        // A generated ID is needed because the WebView's layout rule places it BELOW the title bar
        // by that ID.
        int titleBarId = IdGenerator.nextId();
        titleBar.setId(titleBarId);
        layout.addView(titleBar);
        titleBar.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Prevent finish() to be called repeatedly
                if (!closeRequested) {
                    closeRequested = true;
                    SdkManager.trackPromotionEvent(promotionId, "close", "page", null, promotionRootId);
                    finish();
                }
            }
        });

        webView = new WebView(this);
        RelativeLayout.LayoutParams webViewLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        webViewLayoutParam.addRule(RelativeLayout.BELOW, titleBarId);
        webViewLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        webViewLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Matched to the parent's width and aligned to the bottom, the WebView fills all the space
        // under the title bar.
        webViewLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        webView.setLayoutParams(webViewLayoutParam);
        webView.setWebViewClient(new PromotionWebViewClient(this, promotionId, promotionRootId, targetUrl));

        WebSettings settings = webView.getSettings();

        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setLoadWithOverviewMode(false);

        layout.addView(webView);
        setContentView(layout);
        if (targetUrl != null && targetUrl.matches("^https?://.*")) {
            webView.loadUrl(targetUrl);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // pauseTimers in onPause acts on all WebViews in the process, so the timers are resumed
        // here as well as the view itself.
        webView.resumeTimers();
        webView.onResume();
    }

    @Override
    protected void onPause() {
        // The WebView is paused before super.onPause(), the reverse of the order used in onResume.
        webView.onPause();
        webView.pauseTimers();
        super.onPause();
        if (isFinishing()) {
            // 销毁掉持有的video播放器
            long playerLayerKey = getIntent().getLongExtra("web_page_layer_key", 0);
            // A key of 0 means no player was registered; the weak reference may be missing or
            // already cleared, so both it and its target are checked before release.
            if (playerLayerKey != 0) {
                WeakReference<VideoPlayerView> ref = VideoPlayerView.instances.get(playerLayerKey);
                if (ref != null) {
                    VideoPlayerView player = ref.get();
                    if (player != null) {
                        SdkManager.releasePlayerView(player);
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the WebView's resources; it must not be used after this call.
        webView.destroy();
        super.onDestroy();
    }
}
