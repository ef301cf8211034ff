package com.zenroro.club.sv.utils;

import android.content.Context;

/**
 * Toasts with the application's context, for code that has none at hand.
 */
public class ToastUtil {
    private static Context context;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static void showToast(String text) {
        ToastUtils.show(context, text);
    }

    public static void show(String text) {
        showToast(text);
    }
}
