/*
 * Forwards every scroll change of the NestedScrollView to one ScrollCallback, after the base class
 * has updated its state. Both callback methods receive the same new position. Both default to
 * doing nothing, so a caller overrides only the one it needs.
 */
package com.tordabex.home.View;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/**
 * NestedScrollView that reports its scroll position to a callback.
 */
public class NestedScrollViewExt extends NestedScrollView {
    private ScrollCallback callback;

    public NestedScrollViewExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(ScrollCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no callback set, scrolling works as in the base class.
        if (callback != null) {
            callback.onScrollChanged(l, t);
            callback.onScrolled(l, t);
        }
    }

    public interface ScrollCallback {
        default void onScrollChanged(int left, int top) {
        }

        default void onScrolled(int scrollX, int scrollY) {
        }
    }
}
