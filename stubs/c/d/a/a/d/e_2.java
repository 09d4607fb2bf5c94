// Stand-in for NewbieGuide's RelativeGuide (not served), shrunk name c.d.a.a.d.e_2: a guide layout placed beside its
// highlight (gravity LEFT/TOP/RIGHT/BOTTOM), with hooks to adjust the margins (c) and bind the views (e).
package c.d.a.a.d;

import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class e_2 {
    /** MarginInfo: a = leftMargin, b = topMargin. */
    public static class a {
        public int a;
        public int b;
        public int rightMargin;
        public int bottomMargin;
        public int gravity = Gravity.TOP | Gravity.START;
    }

    /** highLight: the highlight this guide is placed against. */
    protected b_2 a_4;
    private final int layout;
    private final int gravity;

    public e_2(int layout, int gravity) {
        this.layout = layout;
        this.gravity = gravity;
    }

    /** offsetMargin */
    protected void c(a marginInfo, ViewGroup parent, View view) {
    }

    /** onLayoutInflated */
    protected void e(View view, com.app.hubert.guide.core.b_2 controller) {
    }

    public View inflate(ViewGroup parent, com.app.hubert.guide.core.b_2 controller) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        parent.addView(view);
        e(view, controller);
        return view;
    }

    /** Sets view's margins from the highlight's bounds in parent (after parent is laid out). */
    public void place(View view, ViewGroup parent) {
        RectF rect = a_4.a(parent);
        a margin = new a();
        switch (gravity) {
            case Gravity.LEFT:
                margin.gravity = Gravity.TOP | Gravity.END;
                margin.rightMargin = (int) (parent.getWidth() - rect.left);
                margin.b = (int) rect.top;
                break;
            case Gravity.TOP:
                margin.gravity = Gravity.BOTTOM | Gravity.START;
                margin.bottomMargin = (int) (parent.getHeight() - rect.top);
                margin.a = (int) rect.left;
                break;
            case Gravity.RIGHT:
                margin.a = (int) rect.right;
                margin.b = (int) rect.top;
                break;
            default:
                margin.a = (int) rect.left;
                margin.b = (int) rect.bottom;
                break;
        }
        c(margin, parent, view);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        params.gravity = margin.gravity;
        params.setMargins(margin.a, margin.b, margin.rightMargin, margin.bottomMargin);
        view.setLayoutParams(params);
    }
}
