// Stand-in for EasyFloat's OnInvokeView (not served; the callers pass it as a lambda): binds the float window's views.
package com.lzf.easyfloat.interfaces;

import android.view.View;

public interface OnInvokeView {
    void invoke(View view);
}
