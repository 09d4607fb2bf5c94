// Stand-in for NewbieGuide's HighLight (not served): a view to leave uncovered,
// its shape and padding, with optional click options and a guide layout placed beside it.
package com.app.hubert.guide.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

public class HighLight {
    /**
     * Only two shapes exist in this stub; NewbieGuide's Shape also has CIRCLE and OVAL.
     */
    public enum Shape {
        RECTANGLE, ROUND_RECTANGLE
    }

    public final View view;
    public final Shape shape;
    public final int padding;
    public HighlightOptions options;
    public RelativeGuide relativeGuide;

    HighLight(View view, Shape shape, int padding) {
        this.view = view;
        this.shape = shape;
        this.padding = padding;
    }

    /** The view's bounds plus padding, in parent's coordinates. */
    public RectF getRectF(View parent) {
        int[] target = new int[2];
        int[] origin = new int[2];
        view.getLocationInWindow(target);
        parent.getLocationInWindow(origin);
        float left = target[0] - origin[0], top = target[1] - origin[1];
        return new RectF(left - padding, top - padding, left + view.getWidth() + padding, top + view.getHeight() + padding);
    }

    public void draw(Canvas canvas, View parent, Paint paint) {
        RectF rect = getRectF(parent);
        if (shape == Shape.ROUND_RECTANGLE) {
            // The corner radius is always 12 dp here, whereas NewbieGuide takes it from the round
            // value passed when the highlight is added.
            float radius = 12 * parent.getResources().getDisplayMetrics().density;
            canvas.drawRoundRect(rect, radius, radius, paint);
        } else {
            canvas.drawRect(rect, paint);
        }
    }
}
