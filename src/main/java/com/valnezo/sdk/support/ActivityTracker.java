/*
 * Sends an openActivity event naming each SDK screen that registers itself.
 */
package com.valnezo.sdk.support;

import android.app.Activity;

import com.valnezo.sdk.SdkManager;

import java.util.Collections;

/**
 * Tracks each opened SDK screen.
 */
public class ActivityTracker {

    /**
     * Only the simple class name is sent, under the key activity.
     */
    public static void register(Activity activity) {
        SdkManager.trackEvent("openActivity", Collections.singletonMap("activity", activity.getClass().getSimpleName()));
    }
}
