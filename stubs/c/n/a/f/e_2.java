// Stand-in for EasyFloat's OnFloatCallbacks (not served), shrunk name c.n.a.f.e_2.
package c.n.a.f;

import android.view.MotionEvent;
import android.view.View;

public interface e_2 {
    /** touchEvent: every touch on the float window */
    void a(View view, MotionEvent event);

    /** drag: the window is being dragged */
    void b(View view, MotionEvent event);

    /** show */
    void c(View view);

    /** hide */
    void d(View view);

    void dismiss();

    /** createdResult: whether the window was added, why not, and its view */
    void e(boolean isCreated, String msg, View view);

    /** dragEnd */
    void f(View view);
}
