/*
 * Stand-in for the emoji SDK's download event bus (the SDK is not served): hands each event to
 * the registered listeners on the main thread.
 */
package com.melink.bqmmsdk.download;

import android.os.Handler;
import android.os.Looper;

import com.melink.bqmmsdk.download.event.DownloadEvent;
import com.melink.bqmmsdk.download.event.DownloadListener;

import java.util.ArrayList;
import java.util.List;

public class DownloadEventBus {
    private static final DownloadEventBus instance = new DownloadEventBus();
    private final List<DownloadListener> listeners = new ArrayList<>();

    public static DownloadEventBus getInstance() {
        return instance;
    }

    public void register(DownloadListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(DownloadListener listener) {
        listeners.remove(listener);
    }

    public void post(DownloadEvent event) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (DownloadListener listener : new ArrayList<>(listeners)) {
                listener.onStateChanged(event);
            }
        });
    }
}
