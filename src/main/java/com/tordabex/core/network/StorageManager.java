/*
 * Builds request tags from a screen instance and a key.
 */
package com.tordabex.core.network;

import android.content.Context;

/**
 * Names the requests of a screen: the key prefixed by the screen instance, so that cancelling in
 * one screen's onDestroy leaves the same request of another screen running.
 */
public class StorageManager {
    private static final StorageManager INSTANCE = new StorageManager();

    public static StorageManager getInstance() {
        return INSTANCE;
    }

    public String getPath(Context context, String key) {
        // Example: the key "config" from a MainActivity instance gives its class name, "@", its
        // identity hash and "/config", so two open instances of the same screen get different
        // tags.
        return context.getClass().getName() + "@" + System.identityHashCode(context) + "/" + key;
    }

    public String getTag(Context context, String key) {
        return getPath(context, key);
    }
}
