// Stand-in for NewbieGuide's OnLayoutInflatedListener (not served), shrunk name c.d.a.a.c.d_2.
package c.d.a.a.c;

import android.view.View;

public interface d_2 {
    void a(View view, com.app.hubert.guide.core.b_2 controller);
}
