/*
 * Builds a bar 48dp high in the title colour from SdkManager's config, with a close button at its
 * left.
 */
package com.valnezo.sdk.widget.panel;

import android.content.Context;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnezo.sdk.SdkManager;
import com.valnezo.sdk.util.DensityUtil;

/**
 * The title bar of the SDK's pages, with its close button.
 */
public class TitleBarView extends RelativeLayout {
    public final TextView closeButton;

    public TitleBarView(Context context, SdkManager.Config config) {
        super(context);
        setBackgroundColor(config.titleBarColor);
        // 48dp is converted per screen, for example 96 px at density 2.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dipToPixel(context, 48)));
        closeButton = new TextView(context);
        closeButton.setText("关闭");
        closeButton.setTextColor(config.titleTextColor);
        closeButton.setGravity(Gravity.CENTER);
        int padding = DensityUtil.dipToPixel(context, 16);
        closeButton.setPadding(padding, 0, padding, 0);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // The button is only placed here; its tap is set by the page through closeButton.
        params.addRule(ALIGN_PARENT_LEFT);
        addView(closeButton, params);
    }
}
