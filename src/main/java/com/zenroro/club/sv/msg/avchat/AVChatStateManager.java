package com.zenroro.club.sv.msg.avchat;

/**
 * Whether a call is in progress (its call screen is open) or being placed.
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
