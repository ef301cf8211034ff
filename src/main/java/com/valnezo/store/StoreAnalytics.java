/*
 * Sends plain events, and timed events that carry a duration in ms, to the ad service.
 */
package com.valnezo.store;

import com.valnezo.ads.AdService;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The store's statistics, handed to the ad service's tracking.
 */
public class StoreAnalytics {
    /**
     * At most one running start time per event name; starting again overwrites the earlier start.
     */
    private static final Map<String, Long> timings = new HashMap<>();

    public static void logEvent(String event) {
        AdService.track(event, Collections.<String, Object>emptyMap());
    }

    public static void startTiming(String event) {
        timings.put(event, System.currentTimeMillis());
    }

    public static void endTiming(String event) {
        // Removing the start means an endTiming without a start, or a second one, tracks nothing.
        Long start = timings.remove(event);
        if (start != null) {
            AdService.track(event, Collections.singletonMap("duration", System.currentTimeMillis() - start));
        }
    }
}
