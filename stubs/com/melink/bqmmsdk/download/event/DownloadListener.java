/*
 * Stand-in for the emoji SDK's download listener (the SDK is not served).
 */
package com.melink.bqmmsdk.download.event;

public abstract class DownloadListener {
    public abstract void onStateChanged(DownloadEvent event);
}
