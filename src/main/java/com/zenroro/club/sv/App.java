/*
 * Sets up the app's shared services at process start: toasts, backend URLs, the store SDK's
 * server, account and login state, messaging and the AV chat kit.
 */
package com.zenroro.club.sv;

import android.app.Application;

import com.miyouliao.club.sv.R;
import com.netease.nim.uikit.avchatkit.AVChatKit;
import com.netease.nim.uikit.avchatkit.config.AVChatOptions;
import com.valnezo.sdk.SdkManager;
import com.zenroro.club.sv.common.account.AccountManager;
import com.zenroro.club.sv.common.config.HallUrls;
import com.zenroro.club.sv.login.manager.LoginManager;
import com.zenroro.club.sv.msg.MsgManager;
import com.zenroro.club.sv.utils.ToastUtil;

/**
 * Creates and connects the app's singletons.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ToastUtil.init(this);
        // The same base_url string feeds both HallUrls and the store SDK, so backend and store
        // requests go to one server.
        HallUrls.init(getString(R.string.base_url));
        SdkManager.getConfig().serverUrl = getString(R.string.base_url);
        // Must come before any session read or write, since AccountManager's preference helper is
        // null until init.
        AccountManager.getInstance().init(this);
        LoginManager.getInstance().init(this);
        MsgManager.init(this);
        AVChatKit.setContext(this);
        AVChatKit.init(new AVChatOptions());
    }
}
