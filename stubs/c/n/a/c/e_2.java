// Stand-in for EasyFloat's DefaultAnimator (not served), shrunk name c.n.a.c.e_2: fades the float window in.
package c.n.a.c;

import android.view.View;

public class e_2 {
    public void enter(View view) {
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(300).start();
    }
}
