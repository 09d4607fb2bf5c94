/*
 * Gives presenters one view slot that bindView fills and unbindView clears.
 */
package com.tordabex.home.presenter;

/** Holds the screen it reports to while that screen is bound. */
public abstract class BasePresenter<V> {
    protected V view;

    public void bindView(V view) {
        this.view = view;
    }

    public void unbindView(V view) {
        // Only the screen that is bound can clear the slot, so a stale screen unbinding late does
        // not remove a newer one.
        if (this.view == view) {
            this.view = null;
        }
    }
}
