/*
 * Reads boolean switches from the "config_store" preferences file through the application object,
 * so callers need no Context. The single instance holds no state of its own.
 */
package com.tordabex.home.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.tordabex.AssistantApp;

/**
 * Feature switches, stored on the device.
 */
public class ConfigStore {
    private static final ConfigStore INSTANCE = new ConfigStore();

    public static ConfigStore getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return AssistantApp.getApp().getSharedPreferences("config_store", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }
}
