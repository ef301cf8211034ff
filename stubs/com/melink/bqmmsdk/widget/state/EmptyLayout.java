/*
 * Stand-in for the emoji SDK's loading state view (the SDK is not served).
 */
package com.melink.bqmmsdk.widget.state;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class EmptyLayout extends LinearLayout {

    public EmptyLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xffffffff);
        addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText("加载中...");
        addView(text);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
