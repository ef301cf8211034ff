/*
 * Stand-in for the IM SDK's call service (the SDK is not served; no call server here). The
 * service's side delivers an incoming call through receiveIncomingCall, which hands it to the
 * registered observers; the call stays active until it is hung up.
 */
package com.netease.nimlib.sdk.avchat;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.model.AVChatData;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class AVChatManager {
    /** The code of a hang-up of a call that is not active. */
    public static final int CALL_NOT_FOUND = 404;

    private static final AVChatManager instance = new AVChatManager();

    private final Set<Observer<AVChatData>> incomingCallObservers = new LinkedHashSet<>();
    private final Map<Long, AVChatData> activeCalls = new HashMap<>();

    public static AVChatManager getInstance() {
        return instance;
    }

    public synchronized void observeIncomingCall(Observer<AVChatData> observer, boolean register) {
        if (register) {
            incomingCallObservers.add(observer);
        } else {
            incomingCallObservers.remove(observer);
        }
    }

    /** The service's side: a call arrives. */
    public void receiveIncomingCall(AVChatData call) {
        Set<Observer<AVChatData>> observers;
        synchronized (this) {
            activeCalls.put(call.getChatId(), call);
            observers = new LinkedHashSet<>(incomingCallObservers);
        }
        for (Observer<AVChatData> observer : observers) {
            observer.onEvent(call);
        }
    }

    public synchronized boolean isCallActive(long chatId) {
        return activeCalls.containsKey(chatId);
    }

    public void hangUp2(long chatId, AVChatCallback<Void> callback) {
        boolean ended;
        synchronized (this) {
            ended = activeCalls.remove(chatId) != null;
        }
        if (ended) {
            callback.onSuccess(null);
        } else {
            callback.onFailed(CALL_NOT_FOUND);
        }
    }
}
