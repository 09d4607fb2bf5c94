/*
 * Callback pair for a task: onSuccess gets the result, onFailed the exception.
 */
package com.tordabex.watermake.common.task;

public interface TaskCallback<T> {
    void onSuccess(T result);

    void onFailed(Exception e);
}
