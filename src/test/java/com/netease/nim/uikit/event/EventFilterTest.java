/*
 * Checks that EventFilter keeps, for each type and publisher, only events not older than the
 * newest it has seen, and that every OnlineStateCode maps back from its value.
 */
package com.netease.nim.uikit.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.netease.nimlib.sdk.event.model.Event;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class EventFilterTest {

    @Test
    public void dropsEventsOlderThanTheNewestSeenPerTypeAndPublisher() {
        EventFilter filter = EventFilter.getInstance();
        Event newer = new Event(1, "filter-a", 5);
        Event older = new Event(1, "filter-a", 3);
        Event otherType = new Event(2, "filter-a", 3);
        Event otherPublisher = new Event(1, "filter-b", 1);
        // Type 1 from filter-a at 3 is older than 5 under the same key and is dropped; type 2 and
        // publisher filter-b are other keys and are kept.
        List<Event> kept = filter.filterOlderEvent(Arrays.asList(newer, older, otherType, otherPublisher));
        assertEquals(Arrays.asList(newer, otherType, otherPublisher), kept);

        Event same = new Event(1, "filter-a", 5);
        // The instance is shared and still holds 5 from the call above, so 3 is dropped and an
        // equal 5 is kept.
        assertEquals(Collections.singletonList(same), filter.filterOlderEvent(Arrays.asList(older, same)));
        // An empty list gives null, not an empty list.
        assertNull(filter.filterOlderEvent(Collections.emptyList()));
    }

    @Test
    public void onlineStateCodesRoundTrip() {
        for (OnlineStateCode code : OnlineStateCode.values()) {
            assertEquals(code, OnlineStateCode.getOnlineStateCode(code.getValue()));
        }
        // The value 3 matches no code and gives null.
        assertNull(OnlineStateCode.getOnlineStateCode(3));
    }
}
