// Stand-in for EasyFloat's DefaultAnimator (not served): fades the float window in.
package com.lzf.easyfloat.anim;

import android.view.View;

public class DefaultAnimator {
    /**
     * Fades in; EasyFloat's DefaultAnimator slides the window in from an edge.
     */
    public void enter(View view) {
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(300).start();
    }
}
