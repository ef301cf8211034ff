/*
 * Drops events that are older than the newest one already seen for the same event type and
 * publisher account. One shared instance keeps a map from that pair to the latest publish time,
 * and entries are only added or overwritten, never removed.
 */
package com.netease.nim.uikit.event;

import com.netease.nimlib.sdk.event.model.Event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventFilter {
    private Map<KeyModel,Long> timeFilter = new HashMap<>();

    private static class Instance {
        /**
         * Built on the first getInstance call, when the holder class loads.
         */
        private static EventFilter instance = new EventFilter();
    }

    private EventFilter() {
    }

    public static EventFilter getInstance() {
        return EventFilter.Instance.instance;
    }

    public List<Event> filterOlderEvent(List<Event> events) {

        if (events == null || events.isEmpty()) {
           // Null or empty input yields null, not an empty list.
           return null;
        }
        List<Event> result = new ArrayList<>();

        for (Event event:events) {
            KeyModel keyModel = new KeyModel(event.getEventType(),event.getPublisherAccount());
            long time = event.getPublishTime();
            // Only strictly older events are skipped: with 100 stored, 90 is dropped, 100 is kept,
            // and 120 is kept and becomes the new mark. Within one list, [120, 100] keeps only
            // 120.
            if (timeFilter.containsKey(keyModel) && time < timeFilter.get(keyModel)) {
                continue;
            }
            timeFilter.put(keyModel,time);
            result.add(event);
        }
        return result;
    }

    private static class KeyModel {
        private int eventType;
        private String id = "";

        public KeyModel(int eventType,String id) {
            this.eventType = eventType;
            this.id = id;
        }

        @Override
        public int hashCode() {
            if (id == null) {
                return eventType;
            } else {
                // With id "a" (hash 97) and type 1 the hash is 1 + 97 * 32 = 3105; keys that are
                // equal under equals always share this value.
                return eventType + id.hashCode() * 32;//数量级不同字符串+=对应的散列值相加
            }
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null || !(obj instanceof KeyModel)) {
                return false;
            } else {
                KeyModel keyModel = (KeyModel) obj;
                if (eventType != keyModel.eventType) {
                    return false;
                }

                if (id == null) {
                    return keyModel.id == null;
                } else {
                    return id.equals(keyModel.id);
                }
            }
        }
    }
}
