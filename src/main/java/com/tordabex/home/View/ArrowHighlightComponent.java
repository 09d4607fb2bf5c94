/*
 * Places a guide layout relative to a highlighted area. It also lines up an arrow image in that
 * layout with the highlight's horizontal centre. After the base class fills the margins,
 * offsetMargin moves the arrow and, in mode 2, sets the top margin from the highlight's vertical
 * centre. When the layout is inflated, the view is also passed to an optional extra listener.
 */
package com.tordabex.home.View;

import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnLayoutInflatedListener;
import com.app.hubert.guide.model.RelativeGuide;
import com.loadodo.tkhelper.R;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class ArrowHighlightComponent extends RelativeGuide {

    /**
     * When false, the arrow keeps its layout position and the base class's left margin stays.
     */
    private boolean arrowVisible = true;

    private int arrowMode = 1;

    private int arrowOffset;

    private OnLayoutInflatedListener extraComponent;


    public ArrowHighlightComponent(int layout, int gravity) {
        super(layout, gravity);
    }

    /**
     * When the arrow is shown, it is positioned and holder.leftMargin is set to 0. The offset for mode 2
     * applies either way.
     */
    @Override
    protected void offsetMargin(MarginInfo holder, ViewGroup parent, View view) {
        super.offsetMargin(holder, parent, view);
        if (arrowVisible) {
            positionArrow(parent, view);
            // Puts the layout at the parent's left edge, so the arrow margin, taken from the rect
            // in parent coordinates, lands under the highlight.
            holder.leftMargin=0;
        }
        applyOffset(holder, parent);
    }

    @Override
    protected void onLayoutInflated(View view, Controller controller) {
        super.onLayoutInflated(view, controller);
        // Runs after the base class's own handling, with the same view and controller.
        if (extraComponent != null) {
            extraComponent.onLayoutInflated(view, controller);
        }
    }

    /**
     * Sets the arrow's left margin to the highlight centre minus 25 px, so a rect from 100 to 300
     * gives 100 + 100 - 25 = 175. Any failure, such as no arrow_top view or params that are not
     * LinearLayout params, is swallowed, and the arrow stays where the layout put it.
     */
    protected void positionArrow(ViewGroup parent, View view) {
        try {
            ImageView arrow = view.findViewById(R.id.arrow_top);
            RectF rectF = highLight.getRectF(parent);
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

    public void setExtraComponent(OnLayoutInflatedListener extraComponent) {
        this.extraComponent = extraComponent;
    }

    public void setArrowConfig(int mode, int offset) {
        this.arrowMode = mode;
        this.arrowOffset = offset;
    }

    /**
     * Only mode 2 acts. holder.topMargin becomes the rect's vertical centre minus the offset in dp. Top
     * 200, bottom 300 and a 10 dp offset at density 2 give 200 - 20 + 50 = 230.
     */
    protected void applyOffset(MarginInfo holder, ViewGroup parent) {
        if (this.arrowMode == 2) {
            RectF rectF = highLight.getRectF(parent);
            holder.topMargin = ((int) rectF.top) - AutoSizeUtils.dp2px(parent.getContext(), this.arrowOffset) + ((int) (rectF.bottom - rectF.top) / 2);
        }
    }
}
