package com.zenroro.club.sv.msg;

import android.content.Context;

/**
 * Holds the application context for the messaging and call code.
 */
public class MsgManager {
    private static Context context;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
