package com.zenroro.club.sv.bean;

/**
 * The extra JSON of an incoming call: where the call comes from.
 */
public class AVChatFrom {
    private int type;
    private String rt_id;

    public int getType() {
        return type;
    }

    public String getRt_id() {
        return rt_id;
    }
}
