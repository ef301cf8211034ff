/*
 * Builds the intent for AVChatActivity from the call's chat id and account, the backend check
 * info, the checked flag, the from type and rtId, and starts it from the application context that
 * MsgManager holds.
 */
package com.zenroro.club.sv.msg.avchat.launcher;

import android.content.Context;
import android.content.Intent;

import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.zenroro.club.sv.bean.http.ImCheckResponse;
import com.zenroro.club.sv.msg.MsgManager;
import com.zenroro.club.sv.msg.avchat.AVChatActivity;

/**
 * Opens the call screen for an incoming call.
 */
public class AVChatLauncher {
    /**
     * Public so that AVChatActivity and the tests read the extras under the same names.
     */
    public static final String KEY_CHAT_ID = "chat_id";
    public static final String KEY_ACCOUNT = "account";
    public static final String KEY_INFO = "info";
    public static final String KEY_CHECKED = "checked";
    public static final String KEY_FROM_TYPE = "from_type";
    public static final String KEY_RT_ID = "rt_id";

    /**
     * MsgManager.init must have run first, since the context comes from there; info may be null,
     * and the screen then shows no nickname.
     */
    public static void launch(AVChatData data, ImCheckResponse.Data info, boolean checked, int fromType, String rtId) {
        Context context = MsgManager.getContext();
        Intent intent = new Intent(context, AVChatActivity.class);
        // Needed because the start comes from an application context rather than an activity, and
        // Android requires a new task in that case.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(KEY_CHAT_ID, data.getChatId());
        intent.putExtra(KEY_ACCOUNT, data.getAccount());
        intent.putExtra(KEY_INFO, info);
        intent.putExtra(KEY_CHECKED, checked);
        intent.putExtra(KEY_FROM_TYPE, fromType);
        intent.putExtra(KEY_RT_ID, rtId);
        context.startActivity(intent);
    }
}
