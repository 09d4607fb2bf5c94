/*
 * Reads and writes settings in one private SharedPreferences file named "config_prefs", which is
 * separate from ConfigStore's file and from SPUtils, so a key saved through one store is not seen
 * by the others. Every call opens the file by name through the given context. Writes use apply(),
 * which updates memory at once and saves to disk in the background.
 */
package com.tordabex.home.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own settings. Missing values read as -1 (int), 0 (long) and false.
 */
public class ConfigPrefs {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("config_prefs", Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key) {
        // A stored -1 cannot be told apart from a missing key here, so use getIntWithDefault when
        // -1 is a real value.
        return getIntWithDefault(context, key, -1);
    }

    public static int getIntWithDefault(Context context, String key, int def) {
        return prefs(context).getInt(key, def);
    }

    public static long getLong(Context context, String key) {
        return prefs(context).getLong(key, 0);
    }

    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static String getString(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    public static void putInt2(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void putLong2(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static void putBoolean2(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void putString2(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
