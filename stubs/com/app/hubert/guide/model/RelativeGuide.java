// Stand-in for NewbieGuide's RelativeGuide (not served): a guide layout placed beside its
// highlight (gravity LEFT/TOP/RIGHT/BOTTOM), with hooks to adjust the margins and bind the views.
package com.app.hubert.guide.model;

import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.core.Controller;

public class RelativeGuide {
    public static class MarginInfo {
        public int leftMargin;
        public int topMargin;
        public int rightMargin;
        public int bottomMargin;
        public int gravity = Gravity.TOP | Gravity.START;
    }

    /** The highlight this guide is placed against. */
    protected HighLight highLight;
    private final int layout;
    private final int gravity;

    public RelativeGuide(int layout, int gravity) {
        this.layout = layout;
        this.gravity = gravity;
    }

    protected void offsetMargin(MarginInfo marginInfo, ViewGroup parent, View view) {
    }

    protected void onLayoutInflated(View view, Controller controller) {
    }

    public View inflate(ViewGroup parent, Controller controller) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        parent.addView(view);
        onLayoutInflated(view, controller);
        return view;
    }

    /** Sets view's margins from the highlight's bounds in parent (after parent is laid out). */
    public void place(View view, ViewGroup parent) {
        RectF rect = highLight.getRectF(parent);
        MarginInfo margin = new MarginInfo();
        switch (gravity) {
            case Gravity.LEFT:
                margin.gravity = Gravity.TOP | Gravity.END;
                margin.rightMargin = (int) (parent.getWidth() - rect.left);
                margin.topMargin = (int) rect.top;
                break;
            case Gravity.TOP:
                margin.gravity = Gravity.BOTTOM | Gravity.START;
                margin.bottomMargin = (int) (parent.getHeight() - rect.top);
                margin.leftMargin = (int) rect.left;
                break;
            case Gravity.RIGHT:
                margin.leftMargin = (int) rect.right;
                margin.topMargin = (int) rect.top;
                break;
            default:
                margin.leftMargin = (int) rect.left;
                margin.topMargin = (int) rect.bottom;
                break;
        }
        offsetMargin(margin, parent, view);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        params.gravity = margin.gravity;
        params.setMargins(margin.leftMargin, margin.topMargin, margin.rightMargin, margin.bottomMargin);
        view.setLayoutParams(params);
    }
}
