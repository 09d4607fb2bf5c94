// Stand-in for NewbieGuide's GuidePage (not served), shrunk name c.d.a.a.d.a: one screen of a guide, its
// highlights, its layout and whether a tap anywhere ends it.
package c.d.a.a.d;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class a {
    public final List<b_2> highLights = new ArrayList<>();
    public boolean everywhereCancelable = true;
    public int layoutRes;
    public int[] clickToDismissIds = new int[0];
    public c.d.a.a.c.d_2 onLayoutInflatedListener;
    public int backgroundColor = 0xB2000000;

    /** newInstance() */
    public static a o() {
        return new a();
    }

    /** setEverywhereCancelable */
    public a p(boolean cancelable) {
        everywhereCancelable = cancelable;
        return this;
    }

    /** addHighLight(view, shape, padding) */
    public a a(View view, b_2.a shape, int padding) {
        return c(view, shape, padding, null);
    }

    /** addHighLight(view, shape, padding, relativeGuide) */
    public a c(View view, b_2.a shape, int padding, e_2 relativeGuide) {
        b_2 highLight = new b_2(view, shape, padding);
        if (relativeGuide != null) {
            relativeGuide.a_4 = highLight;
            highLight.relativeGuide = relativeGuide;
        }
        highLights.add(highLight);
        return this;
    }

    /** addHighLightWithOptions(view, options) */
    public a e(View view, c_2 options) {
        b_2 highLight = new b_2(view, b_2.a.RECTANGLE, 0);
        highLight.options = options;
        highLights.add(highLight);
        return this;
    }

    /** setLayoutRes(layout, ids of views that end the page when tapped) */
    public a q(int layoutRes, int... clickToDismissIds) {
        this.layoutRes = layoutRes;
        this.clickToDismissIds = clickToDismissIds;
        return this;
    }

    /** setOnLayoutInflatedListener */
    public a r(c.d.a.a.c.d_2 listener) {
        onLayoutInflatedListener = listener;
        return this;
    }
}
