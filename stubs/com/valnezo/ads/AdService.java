/*
 * Stand-in for the emoji SDK's ad service (ad slots, promotion and analytics tracking), which is
 * not here: no network; tracking is kept in the log and a slot request answers "no ad".
 */
package com.valnezo.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.valnezo.base.ad.entity.InlineAd;

import java.util.ArrayList;
import java.util.Map;

public class AdService {
    public static final String TAG = "AdService";

    public static void track(String event, Map<String, ?> params) {
        Log.i(TAG, event + " " + params);
    }

    /** A slot request: always "no ad", on the main thread. */
    public static void requestSlot(String slotType, Runnable onNoAd) {
        Log.i(TAG, "slot " + slotType + ": no ad");
        new Handler(Looper.getMainLooper()).post(onNoAd);
    }

    public static ArrayList<InlineAd> requestInlineAds(String page) {
        Log.i(TAG, "inline ads " + page + ": none");
        return new ArrayList<>();
    }
}
