/*
 * Marks the shared call state as in a call from creation until destruction, and builds its title
 * from the extras that AVChatLauncher puts in the intent.
 */
package com.zenroro.club.sv.msg.avchat;

import android.os.Bundle;

import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.bean.http.ImCheckResponse;
import com.zenroro.club.sv.msg.avchat.launcher.AVChatLauncher;

/**
 * The call screen: shows the caller; a call is in progress while it is open.
 */
public class AVChatActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AVChatStateManager.getInstance().setInCall(true);
        ImCheckResponse.Data info = (ImCheckResponse.Data) getIntent().getSerializableExtra(AVChatLauncher.KEY_INFO);
        // Without info the text is only the account and the suffix; with nickname 小美 and account
        // 20001 it reads "小美 20001 来电".
        setContentText((info == null ? "" : info.getNickname() + " ")
                + getIntent().getStringExtra(AVChatLauncher.KEY_ACCOUNT) + " 来电");
    }

    @Override
    protected void onDestroy() {
        // Reset here so the shared state reads false again once this screen is gone.
        AVChatStateManager.getInstance().setInCall(false);
        super.onDestroy();
    }
}
