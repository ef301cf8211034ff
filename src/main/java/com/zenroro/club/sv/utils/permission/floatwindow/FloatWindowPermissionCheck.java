/*
 * Answers from one shared instance whether the app may draw overlays, using
 * Settings.canDrawOverlays from Android 6.0 on and AndPermissionCheck's op check on older
 * versions.
 */
package com.zenroro.club.sv.utils.permission.floatwindow;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.netease.nim.uikit.support.permission.AndPermissionCheck;

/**
 * Whether the app may draw over other apps.
 */
public class FloatWindowPermissionCheck {
    private static final FloatWindowPermissionCheck instance = new FloatWindowPermissionCheck();

    public static FloatWindowPermissionCheck getInstance() {
        return instance;
    }

    public boolean checkPermission(Context context) {
        // Older versions lack the settings call, so they fall back to the op check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        return AndPermissionCheck.isFloatWindowOpAllowed(context);
    }
}
