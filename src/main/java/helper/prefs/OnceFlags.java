/*
 * Stores one-time flags as booleans in the app context's private once_flags preferences. A key
 * reads false until markDone sets it, and no code here clears it.
 */
package helper.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.tordabex.AssistantApp;

/**
 * Persistent "done once" flags.
 */
public class OnceFlags {
    private static SharedPreferences prefs() {
        return AssistantApp.getApp().getSharedPreferences("once_flags", Context.MODE_PRIVATE);
    }

    public static boolean isDone(String key) {
        return prefs().getBoolean(key, false);
    }

    public static void markDone(String key) {
        // apply writes in the background, but isDone sees true at once.
        prefs().edit().putBoolean(key, true).apply();
    }
}
