/*
 * Process-wide executor: one cached thread pool that grows on demand and reuses idle threads;
 * submit and execute are the same call.
 */
package com.tordabex.async.task.pool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Shared background pool for the video tasks (BackgroundTask is a Runnable). */
public class TaskExecutor {
    private static final TaskExecutor INSTANCE = new TaskExecutor();
    /**
     * The threads are not daemons and this class never shuts the pool down.
     */
    private final ExecutorService pool = Executors.newCachedThreadPool();

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public void submit(Runnable task) {
        pool.execute(task);
    }

    public void execute(Runnable task) {
        submit(task);
    }
}
