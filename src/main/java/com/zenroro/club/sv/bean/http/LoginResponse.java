/*
 * The backend's login answer: the shared result code and message plus a data block with the user
 * id and token.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

public class LoginResponse extends HttpBaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String userId;
        private String token;

        public String getUserId() {
            return userId;
        }

        public String getToken() {
            return token;
        }
    }
}
