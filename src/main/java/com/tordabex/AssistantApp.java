/*
 * Holds the single application instance and sets up the shared libraries when the process starts.
 */
package com.tordabex;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.tencent.mmkv.MMKV;
import com.tordabex.home.Utils.EventLogger;

public class AssistantApp extends Application {
    private static AssistantApp app;

    public static AssistantApp getApp() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the library set-up so code reached from it can already call getApp; before
        // onCreate runs, getApp returns null.
        app = this;
        Utils.init(this);
        // Must run before any MMKV instance is opened, such as the one in WXEntryActivity.
        MMKV.initialize(this);
    }

    /**
     * Runs once the user has agreed to the privacy terms: sets up the analytics install id.
     */
    public static void initOperation() {
        EventLogger.generateUuid();
    }
}
