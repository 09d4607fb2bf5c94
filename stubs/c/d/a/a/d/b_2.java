// Stand-in for NewbieGuide's HighLight (not served), shrunk name c.d.a.a.d.b_2: a view to leave uncovered,
// its shape and padding, with optional click options and a guide layout placed beside it.
package c.d.a.a.d;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

public class b_2 {
    /** HighLight.Shape */
    public enum a {
        RECTANGLE, ROUND_RECTANGLE
    }

    public final View view;
    public final a shape;
    public final int padding;
    public c_2 options;
    public e_2 relativeGuide;

    b_2(View view, a shape, int padding) {
        this.view = view;
        this.shape = shape;
        this.padding = padding;
    }

    /** getRectF(parent): the view's bounds plus padding, in parent's coordinates. */
    public RectF a(View parent) {
        int[] target = new int[2];
        int[] origin = new int[2];
        view.getLocationInWindow(target);
        parent.getLocationInWindow(origin);
        float left = target[0] - origin[0], top = target[1] - origin[1];
        return new RectF(left - padding, top - padding, left + view.getWidth() + padding, top + view.getHeight() + padding);
    }

    public void draw(Canvas canvas, View parent, Paint paint) {
        RectF rect = a(parent);
        if (shape == a.ROUND_RECTANGLE) {
            float radius = 12 * parent.getResources().getDisplayMetrics().density;
            canvas.drawRoundRect(rect, radius, radius, paint);
        } else {
            canvas.drawRect(rect, paint);
        }
    }
}
