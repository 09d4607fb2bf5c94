/*
 * A single no-argument callback, onDone, for code to notify a listener.
 */
package com.tordabex.home.View;

public interface StateCallback {
    void onDone();
}
