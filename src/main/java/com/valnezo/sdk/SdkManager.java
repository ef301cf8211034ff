package com.valnezo.sdk;

import android.graphics.Color;

import com.valnezo.ads.AdService;
import com.valnezo.sdk.util.layer.VideoPlayerHolder;
import com.valnezo.sdk.util.layer.VideoPlayerView;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's shared settings, its tracking (handed to the ad service) and its players.
 */
public class SdkManager {
    private static final Config config = new Config();

    /** How the SDK's screens look. */
    public static class Config {
        public int titleBarColor = Color.WHITE;
        public int titleTextColor = Color.DKGRAY;
        /** The store server, set by the app from its base_url setting. */
        public String serverUrl;
    }

    public static Config getConfig() {
        return config;
    }

    public static void trackEvent(String name, Map<String, Object> args) {
        AdService.track(name, args);
    }

    public static void trackPromotionEvent(String promotionId, String action, String type, String target, String rootId) {
        Map<String, Object> args = new HashMap<>();
        args.put("promotion_guid", promotionId);
        args.put("type", type);
        args.put("target", target);
        args.put("promotion_root_id", rootId);
        AdService.track("promotion_" + action, args);
    }

    public static void releasePlayerView(VideoPlayerView player) {
        player.stopPlayback();
    }

    public static void releasePlayerHolder(VideoPlayerHolder holder) {
        holder.player.release();
    }
}
