/*
 * A single shared Handler on the main looper, for posting work there.
 */
package com.valnezo.base.thread;

import android.os.Handler;
import android.os.Looper;

public class UiThreadHelper {
    public static final Handler UiHandler = new Handler(Looper.getMainLooper());
}
