package com.valnezo.sdk.util.layer;

import android.content.Context;
import android.widget.VideoView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * A video player a page hands on to another by its key in instances.
 */
public class VideoPlayerView extends VideoView {
    public static final Map<Long, WeakReference<VideoPlayerView>> instances = new HashMap<>();

    public VideoPlayerView(Context context) {
        super(context);
    }
}
