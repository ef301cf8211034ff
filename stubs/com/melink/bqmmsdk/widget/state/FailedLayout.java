/*
 * Stand-in for the emoji SDK's load failure view (the SDK is not served), with its retry button.
 */
package com.melink.bqmmsdk.widget.state;

import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FailedLayout extends LinearLayout {
    public final Button retryButton;

    public FailedLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xffffffff);
        TextView text = new TextView(context);
        text.setText("加载失败，请检查网络");
        addView(text);
        retryButton = new Button(context);
        retryButton.setText("重试");
        addView(retryButton);
    }
}
