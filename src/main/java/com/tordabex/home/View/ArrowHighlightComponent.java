package com.tordabex.home.View;

import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import c.d.a.a.c.d_2;
import c.d.a.a.d.e_2;
import com.app.hubert.guide.core.b_2;
import com.loadodo.tkhelper.R;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class ArrowHighlightComponent extends e_2 {

    private boolean arrowVisible = true;

    private int arrowMode = 1;

    private int arrowOffset;

    private d_2 extraComponent;


    public ArrowHighlightComponent(int padding, int shape) {
        super(padding, shape);
    }

    /**
     * When the arrow is shown, it is positioned and holder.a is set to 0. The offset for mode 2
     * applies either way.
     */
    @Override
    protected void c(a holder, ViewGroup parent, View view) {
        super.c(holder, parent, view);
        if (arrowVisible) {
            positionArrow(parent, view);
            holder.a=0;
        }
        applyOffset(holder, parent);
    }

    @Override
    protected void e(View view, b_2 controller) {
        super.e(view, controller);
        if (extraComponent != null) {
            extraComponent.a(view, controller);
        }
    }

    /**
     * Left margin 25 px left of the rect's centre. Left 100 and right 300 give 100 + 100 - 25 =
     * 175. Any failure, such as a missing arrow view, leaves the layout unchanged.
     */
    protected void positionArrow(ViewGroup parent, View view) {
        try {
            ImageView arrow = view.findViewById(R.id.arrow_top);
            RectF rectF = a_4.a(parent);
            int x = (int) rectF.left + (int) (rectF.right - rectF.left) / 2 - 25;
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) arrow.getLayoutParams();
            params.leftMargin = x;
            arrow.setLayoutParams(params);
        } catch (Throwable e) {
        }

    }

    public void setArrowVisible(boolean visible) {
        this.arrowVisible = visible;
    }

    public void setExtraComponent(d_2 extraComponent) {
        this.extraComponent = extraComponent;
    }

    public void setArrowConfig(int mode, int offset) {
        this.arrowMode = mode;
        this.arrowOffset = offset;
    }

    /**
     * Only mode 2 acts. holder.b becomes the rect's vertical centre minus the offset in dp. Top
     * 200, bottom 300 and a 10 dp offset at density 2 give 200 - 20 + 50 = 230.
     */
    protected void applyOffset(a holder, ViewGroup parent) {
        if (this.arrowMode == 2) {
            RectF rectF = a_4.a(parent);
            holder.b = ((int) rectF.top) - AutoSizeUtils.dp2px(parent.getContext(), this.arrowOffset) + ((int) (rectF.bottom - rectF.top) / 2);
        }
    }
}
