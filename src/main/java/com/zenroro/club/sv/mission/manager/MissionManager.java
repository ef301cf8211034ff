package com.zenroro.club.sv.mission.manager;

/**
 * The user's running mission: its progress, and whether it is paused.
 */
public class MissionManager {
    private static final MissionManager instance = new MissionManager();
    private boolean paused;
    private int progress;

    public static MissionManager getInstance() {
        return instance;
    }

    public void pause() {
        paused = true;
    }

    public void reset() {
        progress = 0;
    }
}
