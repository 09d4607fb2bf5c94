/*
 * Thin wrappers over android.util.Log, using a fixed "tkhelper" tag for the one-argument form.
 * logTag and debug are aliases that log at debug level.
 */
package com.tordabex.home.Utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "tkhelper";

    public static void log(String msg) {
        // String.valueOf writes a null message as "null".
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void logTag(String tag, String msg) {
        log(tag, msg);
    }

    public static void debug(String tag, String msg) {
        log(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
