/*
 * Draws a looping loading animation: a pie-shaped mouth crosses the view left to right while
 * snapping open and shut, with beans ahead of it spaced one view height apart. startAnim runs a
 * repeating two-second animator whose value, kept in progress, is read back by onDraw on each
 * invalidate. stopAnim ends the animation and is also called on detach.
 */
package com.tordabex.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Loading animation: a mouth that opens and closes while moving along a row of beans, eating them.
 */
public class EatBeansView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mouth = new RectF();
    private ValueAnimator animator;
    private float progress;

    public EatBeansView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAnim() {
        // Cancels any running animator first, so calling startAnim twice never leaves two
        // animators writing progress.
        stopAnim();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(2000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stopAnim() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnim();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight(), w = getWidth(), r = h / 2f;
        // The mouth centre runs from r to w - r over one pass, so the mouth never leaves the view;
        // with w = 400 and h = 100, x goes from 50 to 350.
        float x = r + (w - h) * progress;
        paint.setColor(Color.parseColor("#FE2C55"));
        // Beans are drawn only ahead of the mouth, so each one vanishes once the mouth reaches it.
        for (float bx = x + h; bx < w; bx += h) {
            canvas.drawCircle(bx, r, r / 4f, paint);
        }
        // Triangle wave giving four open-shut cycles per pass: progress 0 gives 40 degrees, and
        // 0.125 gives 0 degrees, which is closed.
        float open = 40f * Math.abs((progress * 8f) % 2f - 1f);
        mouth.set(x - r, 0, x + r, h);
        paint.setColor(Color.parseColor("#2B9AEF"));
        // The wedge leaves a gap of 2 × open degrees centred on the +x axis, so the mouth faces
        // the beans.
        canvas.drawArc(mouth, open, 360f - 2 * open, true, paint);
    }
}
