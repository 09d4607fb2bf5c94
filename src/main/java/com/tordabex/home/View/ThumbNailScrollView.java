/*
 * Passes each horizontal scroll change of the thumbnail strip to one listener, with the new and
 * previous x offsets, after the base class has scrolled. The listener can derive the step as
 * scrolledX minus oldScrolledX, for example 120 - 100 = 20px to the right.
 */
package com.tordabex.home.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/** Horizontal scroller of the thumbnail strip that reports each scroll to its listener. */
public class ThumbNailScrollView extends HorizontalScrollView {
    private OnTNScrollListener listener;

    public ThumbNailScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTNScrollListener(OnTNScrollListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Without a listener it scrolls like a plain HorizontalScrollView.
        if (listener != null) {
            listener.onThumbNailScrolled(l, oldl);
        }
    }

    public interface OnTNScrollListener {
        void onThumbNailScrolled(int scrolledX, int oldScrolledX);
    }
}
