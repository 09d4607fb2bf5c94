/*
 * Queues each apk as a separate task on one worker thread, so installs run in the order given and
 * never overlap, while enqueue returns at once.
 */
package com.tordabex.install;

import android.content.Context;

import com.app.lib.client.core.AppCore;
import com.tordabex.home.models.AppInfoLite;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Installs apks into the container one after another, off the main thread.
 */
public class AppInstallQueue {
    /**
     * The single thread is what forces installs to run one at a time, in order.
     */
    private static final ExecutorService QUEUE = Executors.newSingleThreadExecutor();

    public static void enqueue(Context context, ArrayList<AppInfoLite> apps) {
        for (AppInfoLite app : apps) {
            QUEUE.execute(() -> AppCore.get().installPackage(app.packageName, app.path));
        }
    }
}
