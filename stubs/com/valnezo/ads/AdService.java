/*
 * Stand-in for the emoji SDK's ad service (ad slots, promotion and analytics tracking), which is
 * not here: no network; tracking is kept in the log and a slot request answers "no ad".
 */
package com.valnezo.ads;

import android.util.Log;

import java.util.Map;

public class AdService {
    public static final String TAG = "AdService";

    public static void track(String event, Map<String, ?> params) {
        Log.i(TAG, event + " " + params);
    }
}
