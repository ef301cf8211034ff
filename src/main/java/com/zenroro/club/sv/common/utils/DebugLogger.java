/*
 * Writes info and warning messages to the Android log under the fixed "sv" tag through one shared
 * instance.
 */
package com.zenroro.club.sv.common.utils;

import android.util.Log;

public class DebugLogger {
    private static final String TAG = "sv";
    private static final DebugLogger instance = new DebugLogger();

    public static DebugLogger getInstance() {
        return instance;
    }

    public void info(String msg) {
        Log.i(TAG, msg);
    }

    public void warn(String msg) {
        Log.w(TAG, msg);
    }
}
