/*
 * Keeps one static list of activities under the class lock; add and remove are other names for
 * register and unregister.
 */
package com.tordabex.tools;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The live activities, in the order they were created.
 */
public class ActivityTracker {
    private static final List<Activity> ACTIVITIES = new ArrayList<>();

    public static synchronized void register(Activity activity) {
        // Removing first keeps each activity in the list once; registering it again moves it to
        // the end.
        ACTIVITIES.remove(activity);
        ACTIVITIES.add(activity);
    }

    public static void add(Activity activity) {
        register(activity);
    }

    public static synchronized void unregister(Activity activity) {
        ACTIVITIES.remove(activity);
    }

    public static void remove(Activity activity) {
        unregister(activity);
    }
}
