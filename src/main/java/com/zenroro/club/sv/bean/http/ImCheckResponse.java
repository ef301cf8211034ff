package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

import java.io.Serializable;

/**
 * The backend's answer whether an incoming call may go on, with the caller's info.
 */
public class ImCheckResponse extends HttpBaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private String nickname;

        public String getNickname() {
            return nickname;
        }
    }
}
