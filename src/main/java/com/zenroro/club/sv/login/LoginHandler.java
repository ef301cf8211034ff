/*
 * Delivers messages on the main thread to the login screen while holding it only weakly, so a
 * queued message cannot keep a closed screen alive; a message that arrives after the screen is
 * gone is dropped.
 */
package com.zenroro.club.sv.login;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenroro.club.sv.login.activity.LoginActivity;

import java.lang.ref.WeakReference;

/**
 * Message 1 clears the login screen's loading dialog.
 */
public class LoginHandler extends Handler {
    private final WeakReference<LoginActivity> activity;

    public LoginHandler(LoginActivity activity) {
        // Bound to the main looper, so dismissLoading runs on the UI thread whichever thread sends
        // the message.
        super(Looper.getMainLooper());
        this.activity = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        LoginActivity loginActivity = activity.get();
        if (msg.what == 1 && loginActivity != null) {
            loginActivity.dismissLoading();
        }
    }
}
