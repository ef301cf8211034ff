package com.zenroro.club.sv.msg.avchat;

/**
 * Whether a call is in progress (its call screen is open). Nothing in this app places calls or
 * sets calling, so it stays false.
 */
public class AVChatStateManager {
    private static final AVChatStateManager instance = new AVChatStateManager();
    private boolean inCall;
    private boolean calling;

    public static AVChatStateManager getInstance() {
        return instance;
    }

    public boolean isInCall() {
        return inCall;
    }

    public void setInCall(boolean inCall) {
        this.inCall = inCall;
    }

    public boolean isCalling() {
        return calling;
    }
}
