/*
 * Sends an im-check request and hands its response to whichever listener is set when the response
 * arrives. Callers set the listener first, then call imCheck, once for each check. The request
 * always carries the current user id, the other account, the chat type and the from type; a room
 * id and an rt id are added only when they are given. The response is parsed as ImCheckResponse.
 */
package com.netease.nim.uikit.business.session.helper;

import com.zenroro.club.sv.bean.http.ImCheckResponse;
import com.zenroro.club.sv.common.account.UserManager;
import com.zenroro.club.sv.common.config.HallUrls;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.HttpClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the backend whether a call between the user and another account may go on.
 */
public class RechargeHelper {
    /**
     * A single listener slot: setting a new listener replaces the old one, and null silences the
     * results.
     */
    private RechargeResultListener listener;

    public interface RechargeResultListener {
        /** On the main thread; null where the request failed. */
        void result(HttpBaseResponse baseResponse);
    }

    public void setRechargeResultListener(RechargeResultListener listener) {
        this.listener = listener;
    }

    /**
     * A null roomId or rtId leaves that key out of the request rather than sending an empty value.
     */
    public void imCheck(String roomId, String account, int chatType, String rtId, int fromType) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", UserManager.getInstance().getUserId());
        params.put("account", account);
        params.put("chat_type", String.valueOf(chatType));
        params.put("from_type", String.valueOf(fromType));
        if (roomId != null) {
            params.put("room_id", roomId);
        }
        if (rtId != null) {
            params.put("rt_id", rtId);
        }
        HttpClient.get(HallUrls.getImCheckUrl(), params, ImCheckResponse.class, response -> {
            // The listener is read when the response arrives, so one set or cleared after imCheck
            // is the one that counts.
            if (listener != null) {
                listener.result(response);
            }
        });
    }
}
