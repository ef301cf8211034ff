/*
 * Keeps a static list of live activities in creation order, so the newest is last and counts as
 * the top.
 */
package com.zenroro.club.sv;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open activities, oldest first; BaseActivity adds and removes itself.
 */
public class ActivityStack {
    private static final List<Activity> activities = new ArrayList<>();

    public static void add(Activity activity) {
        activities.add(activity);
    }

    public static void remove(Activity activity) {
        activities.remove(activity);
    }

    public static List<Activity> getAll() {
        // Returns a copy, so callers can finish activities while iterating even though finishing
        // removes them from the list.
        return new ArrayList<>(activities);
    }

    public static Activity getTopActivity() {
        // Null when no activity is registered.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }
}
