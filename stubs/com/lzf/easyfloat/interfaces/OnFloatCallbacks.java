// Stand-in for EasyFloat's OnFloatCallbacks (not served).
package com.lzf.easyfloat.interfaces;

import android.view.MotionEvent;
import android.view.View;

public interface OnFloatCallbacks {
    /** Every touch on the float window. */
    void touchEvent(View view, MotionEvent event);

    /** The window is being dragged. */
    void drag(View view, MotionEvent event);

    void show(View view);

    void hide(View view);

    void dismiss();

    /** Whether the window was added, why not, and its view. */
    void createdResult(boolean isCreated, String msg, View view);

    void dragEnd(View view);
}
