/*
 * Finishes the given activity when the panel's close button is tapped, so the page closes with the
 * video.
 */
package com.valnezo.sdk.activity;

import android.app.Activity;

import com.valnezo.sdk.widget.panel.VideoPanelView;

/**
 * Closing the video panel closes its page.
 */
public class VideoPanelCallback implements VideoPanelView.Callback {
    private final Activity activity;

    public VideoPanelCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClose() {
        activity.finish();
    }
}
