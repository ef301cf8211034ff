/*
 * Logs info messages under a tag the caller gives, and exceptions with their stack trace under
 * "sv", through one shared instance.
 */
package com.zenroro.club.sv.common.utils;

import android.util.Log;

public class Logger {
    private static final Logger instance = new Logger();

    public static Logger getInstance() {
        return instance;
    }

    public void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public void logException(Throwable e) {
        Log.e("sv", "exception", e);
    }
}
