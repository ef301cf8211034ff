package com.valnezo.sdk.util.layer;

import android.media.MediaPlayer;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * A media player a page hands on to another by its key in instances.
 */
public class VideoPlayerHolder {
    public static final Map<Long, WeakReference<VideoPlayerHolder>> instances = new HashMap<>();

    public final MediaPlayer player;

    public VideoPlayerHolder(MediaPlayer player) {
        this.player = player;
    }
}
