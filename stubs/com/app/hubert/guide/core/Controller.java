// Stand-in for NewbieGuide's Controller (not served): a dimmed layer over the decor view with holes
// at the highlights, the page layout and the beside-guides; a label is shown once (SharedPreferences) unless alwaysShow.
package com.app.hubert.guide.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;

import java.util.ArrayList;
import java.util.List;

public class Controller {
    private final Builder builder;
    private GuideLayout layer;
    private int pageIndex;

    Controller(Builder builder) {
        this.builder = builder;
    }

    public boolean isShowing() {
        return layer != null;
    }

    public void remove() {
        if (layer != null) {
            ((ViewGroup) layer.getParent()).removeView(layer);
            layer = null;
        }
    }

    public void show() {
        if (layer != null || builder.pages.isEmpty()) {
            return;
        }
        String key = String.valueOf(builder.label);
        android.content.SharedPreferences prefs = builder.activity.getSharedPreferences("NewbieGuide", Context.MODE_PRIVATE);
        // Each label is shown at most once here unless alwaysShow is set. The library instead
        // counts shows against a limit set with setShowCounts, which defaults to one.
        if (!builder.alwaysShow && prefs.getBoolean(key, false)) {
            return;
        }
        prefs.edit().putBoolean(key, true).apply();
        showPage(0);
    }

    private void showPage(int index) {
        remove();
        pageIndex = index;
        GuidePage page = builder.pages.get(index);
        layer = new GuideLayout(builder.activity, page);
        ((ViewGroup) builder.activity.getWindow().getDecorView()).addView(layer,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        if (page.layoutRes != 0) {
            View view = LayoutInflater.from(builder.activity).inflate(page.layoutRes, layer, false);
            layer.addView(view);
            for (int id : page.clickToDismissIds) {
                view.findViewById(id).setOnClickListener(v -> next());
            }
            if (page.onLayoutInflatedListener != null) {
                page.onLayoutInflatedListener.onLayoutInflated(view, this);
            }
        }
        for (HighLight highLight : page.highLights) {
            if (highLight.relativeGuide != null) {
                layer.placed.add(highLight.relativeGuide.inflate(layer, this));
                layer.guides.add(highLight);
            }
        }
    }

    /** Next page, or the end of the guide after the last one. */
    private void next() {
        if (pageIndex + 1 < builder.pages.size()) {
            showPage(pageIndex + 1);
        } else {
            remove();
        }
    }

    private class GuideLayout extends FrameLayout {
        private final GuidePage page;
        private final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);
        final List<View> placed = new ArrayList<>();
        final List<HighLight> guides = new ArrayList<>();
        private boolean positioned;

        GuideLayout(Context context, GuidePage page) {
            super(context);
            this.page = page;
            setWillNotDraw(false);
            clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            // The highlights' bounds are known once this layer has its frame, before its children are placed.
            if (!positioned) {
                positioned = true;
                for (int i = 0; i < placed.size(); i++) {
                    guides.get(i).relativeGuide.place(placed.get(i), this);
                }
            }
            super.onLayout(changed, left, top, right, bottom);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int save = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
            canvas.drawColor(page.backgroundColor);
            for (HighLight highLight : page.highLights) {
                highLight.draw(canvas, this, clear);
            }
            canvas.restoreToCount(save);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                for (HighLight highLight : page.highLights) {
                    if (highLight.options != null && highLight.options.onClickListener != null
                            && highLight.getRectF(this).contains(event.getX(), event.getY())) {
                        highLight.options.onClickListener.onClick(highLight.view);
                        return true;
                    }
                }
                if (page.everywhereCancelable) {
                    next();
                }
            }
            return true;
        }
    }
}
