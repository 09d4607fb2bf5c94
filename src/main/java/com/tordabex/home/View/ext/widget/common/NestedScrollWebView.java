/*
 * Lets a WebView scroll inside a nested-scrolling parent. On each vertical move the finger delta
 * is first offered to the parent. What is left becomes this view's scroll, clamped at the top, and
 * any remainder is offered back to the parent. Whenever the parent moves this view on screen, the
 * shift is added to nestedOffsetY and to lastMotionY, so the event copy handed to WebView and the
 * next delta stay in step with the finger. All NestedScrollingChild calls go through childHelper.
 */
package com.tordabex.home.View.ext.widget.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.ViewCompat;

public class NestedScrollWebView extends WebView implements NestedScrollingChild {
    /**
     * Created in init(), which every constructor calls; all nested-scrolling methods below
     * delegate to it.
     */
    private NestedScrollingChildHelper childHelper;
    private int lastMotionY;
    /**
     * Out-arrays reused across moves: scrollOffset[1] is how far the parent moved this view in the
     * window during the last dispatch, and scrollConsumed[1] is how much of dy the parent took.
     */
    private final int[] scrollOffset = new int[2];
    private final int[] scrollConsumed = new int[2];
    /**
     * Sum of the parent's shifts since ACTION_DOWN; it is added to every event copy.
     */
    private int nestedOffsetY;

    private void init(){
        childHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }
    public NestedScrollWebView(Context context) {
        super(context);
        init();
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return childHelper.dispatchNestedFling(velocityX,velocityY,consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return childHelper.dispatchNestedPreFling(velocityX,velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedScroll(dxConsumed,dyConsumed,dxUnconsumed,dyUnconsumed,offsetInWindow);
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return childHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return childHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The copy is what gets shifted and handed to the WebView; the caller's event is left as
        // it came.
        MotionEvent motionEvent=MotionEvent.obtain(event);
        int eventAction = MotionEventCompat.getActionMasked(event);
        boolean superRes=false;

        if(eventAction==MotionEvent.ACTION_DOWN){
            // A new gesture starts unshifted; without this reset, the shift from the previous drag
            // would carry over.
            nestedOffsetY=0;
        }
        // Raw Y from the caller's event, in this view's own coordinates, which move whenever the
        // parent scrolls.
        int eventY= (int) event.getY();
        motionEvent.offsetLocation(0,nestedOffsetY);
        switch (eventAction){
            //按下
            case MotionEvent.ACTION_DOWN:
                lastMotionY = eventY;//获取按下的Y值
                //开始滑动，通知父布局滑动.
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                superRes=super.onTouchEvent(motionEvent);
                break;
            //移动
            case MotionEvent.ACTION_MOVE:
                //EventY的整体变化值
                int deltaY = lastMotionY-eventY;
                //先交给父布局预先滑动
                if (dispatchNestedPreScroll(0, deltaY, scrollConsumed, scrollOffset)) {
                    // Example: a finger moving from 500 to 480 gives deltaY 20; if the parent
                    // takes 12, 8 is left for this view.
                    deltaY -= scrollConsumed[1];
                    motionEvent.offsetLocation(0, scrollOffset[1]);
                    nestedOffsetY+=scrollOffset[1];
                }
                // Takes the parent's shift out of the reference point, so the same screen position
                // gives no delta on the next move.
                lastMotionY = eventY - scrollOffset[1];
                //获取到当前可见区域的距离（也就是列表偏移的距离）
                int newScrollY = getScrollY();
                int oldScrollY = newScrollY;
                // Only the top edge is clamped. Example: scrollY 30 and delta -50 give newScrollY 0
                // and myConsumed -30, and -20 is offered to the parent as unconsumed.
                newScrollY=Math.max(0, newScrollY + deltaY);
                //计算自身消耗的距离
                int myConsumed = newScrollY - oldScrollY;
                //剩余的距离给布局滚动
                if (dispatchNestedScroll(0, myConsumed, 0, deltaY - myConsumed, scrollOffset)) {
                    // The parent moved this view while taking the leftover, so the reference point
                    // and the copy are shifted again.
                    lastMotionY -= scrollOffset[1];
                    motionEvent.offsetLocation(0, scrollOffset[1]);
                    nestedOffsetY += scrollOffset[1];
                }
                // WebView does its own scrolling here from the shifted copy; myConsumed above is
                // only what gets reported to the parent.
                superRes=super.onTouchEvent(motionEvent);
                break;
            //离开
            case MotionEvent.ACTION_UP:
                // 停止滑动
                stopNestedScroll();
                superRes=super.onTouchEvent(motionEvent);
                break;
            // A second pointer going down or up, or a cancel, ends the nested scroll just as a
            // lift does.
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
                stopNestedScroll();
                superRes=super.onTouchEvent(motionEvent);
                break;
            // Any other action is not passed to WebView, and false is returned for it.
            default:
                break;
        }
        // Every action path reaches this line, so the copy from MotionEvent.obtain is always
        // recycled.
        motionEvent.recycle();
        return superRes;
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        childHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return childHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        childHelper.stopNestedScroll();
    }

    public NestedScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NestedScrollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
}
