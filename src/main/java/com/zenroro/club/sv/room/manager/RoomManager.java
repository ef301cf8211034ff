package com.zenroro.club.sv.room.manager;

import android.content.Context;

/**
 * The live room the user is in, if any, and its anchor; nothing in this app enters a room, so
 * nothing sets the anchor.
 */
public class RoomManager {
    private static final RoomManager instance = new RoomManager();
    private String anchorId;

    public static RoomManager getInstance() {
        return instance;
    }

    public String getAnchorId() {
        return anchorId;
    }

    public boolean isInRoom() {
        return anchorId != null;
    }

    public void exitRoom(Context context) {
        anchorId = null;
    }
}
