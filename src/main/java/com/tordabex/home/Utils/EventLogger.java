/*
 * generateUuid loads or creates the install id once. After that, every report method writes the id
 * to logcat and then passes the event to the analytics agent. The three report methods behave
 * identically.
 */
package com.tordabex.home.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.tordabex.AssistantApp;
import com.umeng.analytics.MobclickAgent;

import java.util.UUID;

/**
 * Custom analytics events (event id + label), tagged with this install's id and handed to the
 * analytics agent.
 */
public class EventLogger {
    /**
     * Stays null until generateUuid runs, so any event logged before then shows "null" as the id.
     */
    private static String uuid;

    /** Creates this install's id once and keeps it. */
    public static void generateUuid() {
        SharedPreferences sp = AssistantApp.getApp().getSharedPreferences("event_logger", Context.MODE_PRIVATE);
        // The id is kept in the "event_logger" preferences file, so the same id comes back on
        // later starts.
        uuid = sp.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString("uuid", uuid).apply();
        }
    }

    public static void reportTalkingDataEvent(Context context, String eventId, String label) {
        Log.i("EventLogger", uuid + " " + eventId + " " + label);
        MobclickAgent.onEvent(context, eventId, label);
    }

    public static void logEvent(Context context, String eventId, String label) {
        reportTalkingDataEvent(context, eventId, label);
    }

    public static void reportEvent(Context context, String eventId, String label) {
        reportTalkingDataEvent(context, eventId, label);
    }
}
