package com.valnezo.sdk.activity;

import android.app.Activity;
import android.view.View;

/**
 * A tap on the GIF page closes it.
 */
public class GifPanelClickListener implements View.OnClickListener {
    private final Activity activity;

    public GifPanelClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
