/*
 * Base class for work that runs off the main thread and reports back on it. A subclass does its
 * work in doInBackground and records the outcome with succeed or fail. run catches any exception
 * into the error slot, then posts one callback to the main looper. execute only stores the
 * callback, so the task must also be handed to an executor to run.
 */
package com.tordabex.watermake.common.task;

import android.os.Handler;
import android.os.Looper;

/**
 * Work run on a pool thread; its callback is called on the main thread: onFailed when the work
 * threw or called fail, otherwise onSuccess with the result (which may be null).
 */
public abstract class BackgroundTask<T> implements Runnable {
    private TaskCallback<T> callback;
    private T result;
    private Exception error;

    protected abstract void doInBackground() throws Exception;

    /** Registers the callback only; the task is run by submitting it to TaskExecutor. */
    public void execute(TaskCallback<T> callback) {
        this.callback = callback;
    }

    public void setCallback(TaskCallback<T> callback) {
        execute(callback);
    }

    protected void succeed(T result) {
        this.result = result;
    }

    protected void setResult(T result) {
        succeed(result);
    }

    protected void fail(Exception e) {
        this.error = e;
    }

    @Override
    public void run() {
        try {
            doInBackground();
        } catch (Exception e) {
            // A thrown exception is recorded in the same way as an explicit fail call.
            fail(e);
        }
        // The post goes through the main looper, so the callbacks can touch views even though run
        // executes on a pool thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            // With no callback registered, the outcome is discarded.
            if (callback == null) {
                return;
            }
            // A recorded error takes priority, even if succeed was also called before the failure.
            if (error != null) {
                callback.onFailed(error);
            } else {
                callback.onSuccess(result);
            }
        });
    }
}
