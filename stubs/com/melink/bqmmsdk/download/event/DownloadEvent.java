/*
 * Stand-in for the emoji SDK's download event (the SDK is not served): a package's download
 * state with the bytes done and in all.
 */
package com.melink.bqmmsdk.download.event;

import com.melink.bqmmsdk.bean.EmojiPackage;

public class DownloadEvent {
    public enum State {
        DOWNLOADING, DONE, FAIL
    }

    public final State state;
    private final EmojiPackage emojiPackage;
    private final float progress;
    private final float total;

    public DownloadEvent(State state, EmojiPackage emojiPackage, float progress, float total) {
        this.state = state;
        this.emojiPackage = emojiPackage;
        this.progress = progress;
        this.total = total;
    }

    public EmojiPackage getEmojiPackage() {
        return emojiPackage;
    }

    public float getProgress() {
        return progress;
    }

    public float getTotal() {
        return total;
    }
}
