/*
 * Runs a task on the main thread after the given delay, creating a new main-looper Handler on each
 * call.
 */
package com.zenroro.club.sv.gift.util;

import android.os.Handler;
import android.os.Looper;

public class HandlerUtils {

    public static void postDelayed(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }
}
