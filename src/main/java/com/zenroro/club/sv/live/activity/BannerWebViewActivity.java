/*
 * Shows a title line above a web view that fills the rest of the screen and loads the URL from the
 * launching intent.
 */
package com.zenroro.club.sv.live.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;

/**
 * A web page (extra "hall_master_data") under its title (extra "title").
 */
public class BannerWebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra("title"));
        title.setTextSize(18);
        title.setPadding(24, 24, 24, 24);
        WebView webView = new WebView(this);
        // With a WebViewClient set, links load inside this view instead of being handed to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        root.addView(title);
        // Zero height with weight 1 gives the web view all the space below the title.
        root.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        webView.loadUrl(getIntent().getStringExtra("hall_master_data"));
    }
}
