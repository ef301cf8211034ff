/*
 * Stand-in for the call SDK's incoming call (see AVChatManager): who calls, the kind of call, and
 * the extra JSON the caller's app attached.
 */
package com.netease.nimlib.sdk.avchat.model;

public class AVChatData {
    private final long chatId;
    private final String account;
    private final int chatType;
    private final String extra;

    public AVChatData(long chatId, String account, int chatType, String extra) {
        this.chatId = chatId;
        this.account = account;
        this.chatType = chatType;
        this.extra = extra;
    }

    public long getChatId() {
        return chatId;
    }

    public String getAccount() {
        return account;
    }

    public int getChatType() {
        return chatType;
    }

    public String getExtra() {
        return extra;
    }
}
