package com.zenroro.club.sv.common.net;

/**
 * The fields every backend answer has: its result code (1 is success) and message.
 */
public class HttpBaseResponse {
    private int result;
    private String msg;

    public int getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }
}
