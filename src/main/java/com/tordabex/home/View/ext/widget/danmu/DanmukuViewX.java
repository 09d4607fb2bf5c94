/*
 * Scrolls a fixed pool of adapter-made item views from the right screen edge to past the left
 * edge, in rows picked by each view's integer tag. attach() fills the pool and registers for
 * lifecycle events. start() posts the first 100 tick to a main-looper handler. Each tick reposts
 * itself every duration/2 ms and, while the owner is RESUMED, takes one idle view, rebinds it with
 * fresh adapter data and animates it. A view whose animation ends or is cancelled goes back to the
 * pool with the next tag; messages 200 and 300 pause and resume all live animators, and ON_DESTROY
 * runs release().
 */
package com.tordabex.home.View.ext.widget.danmu;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.loadodo.tkhelper.R;
import com.tordabex.home.Utils.DensityUtil;
import com.tordabex.home.Utils.LogUtils;

import java.util.ArrayList;

public class DanmukuViewX extends RelativeLayout implements Runnable, LifecycleEventObserver {

    private final String tag = DanmukuViewX.class.getSimpleName();

    /**
     * onLayout takes each tag modulo this value, so it must be at least 1.
     */
    private int rowCount;

    private int poolSize;

    private int rowGap;

    private LifecycleOwner lifecycleOwner;

    /**
     * Idle views are taken from the front and returned at the back, and the tag of a returned view
     * continues from the last one here.
     */
    private ArrayList<View> idleViews = new ArrayList<>();

    /**
     * Animators currently running or paused; pause, resume and release all walk this list.
     */
    private final ArrayList<ObjectAnimator> animators = new ArrayList<>();

    private DanmuItemAdapter adapter;

    //弹幕动画时长(毫秒)
    private int duration = 4000;

    /**
     * playing is true from an item start or resume until the next pause or release, and started
     * turns true on the first tick. Message 300 resumes only when started is true and playing is
     * false.
     */
    private boolean playing, started;

    /**
     * Set at each 100 tick, so it holds the time of the last tick, not of a pause.
     */
    private long pauseStartTime;

    private long delayOffset;

    protected void setData(ArrayList<DanmuMessage> values) {

    }

    /**
     * Bound to the main looper, so ticks, animator calls and pool changes all run on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    //发送第一次消息，同时延迟后面的消息
                    started = true;
                    // The tick still reposts while the owner is not RESUMED, so items start again
                    // once it resumes without another start(); each extra start() call adds
                    // another chain of ticks.
                    if (lifecycleOwner != null && lifecycleOwner.getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
                        LogUtils.logTag(tag, "ready start dm");
                        startTranslate();
                    }
                    // With the default 4000 ms a new item starts every 2000 ms, so about two items
                    // move at once and the default pool of 5 is not drained.
                    sendDelayedMessage(msg.what, duration / 2);
                    pauseStartTime = System.currentTimeMillis();
                    break;
                case 200:
                    // Milliseconds since the last tick; for example, a pause 1500 ms after a tick
                    // gives 1500.
                    delayOffset = System.currentTimeMillis() - pauseStartTime;
                    pauseAnimators();
                    break;
                case 300:
                    if (lifecycleOwner != null && lifecycleOwner.getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
                        if (!playing && started) {
                            //延迟不超过半个动画时长
                            delayOffset = (delayOffset >= duration / 2) ? duration / 2 : delayOffset;
                            LogUtils.logTag(tag, "diffDelayed:" + delayOffset);
                            resumeAnimators();
                        }
                    }
                    break;
            }
        }
    };

    @Nullable
    private View getItemView() {
        // An empty pool returns null, and the tick then starts no item.
        if (idleViews == null || idleViews.isEmpty()) return null;
        View itemView = idleViews.get(0);
        if (itemView != null && adapter != null) {
            //刷新绑定数据
            bindItem(itemView, adapter.getData());
        }
        // The view leaves the pool whether or not an adapter is set to rebind it.
        idleViews.remove(0);
        return itemView;
    }

    private void sendDelayedMessage(int what, long duration) {
        Message msg = handler.obtainMessage();
        msg.what = what;
        handler.sendMessageDelayed(msg, duration);
    }

    private void cancelAnimator(ObjectAnimator objectAnimator) {
        if (objectAnimator != null) {
            // Listeners are removed before cancel() so that cancelling cannot reach the recycle
            // listener again.
            objectAnimator.removeAllListeners();
            objectAnimator.cancel();
        }
        animators.remove(objectAnimator);
    }

    private void readAttributes(AttributeSet attrs) {
        // Defaults when an attribute is absent: a pool of 5, two rows and a 15 dp gap.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.DanmukuView);
        poolSize = typedArray.getInt(R.styleable.DanmukuView_dmItemPool, 5);
        rowCount = typedArray.getInt(R.styleable.DanmukuView_dmLaneCount, 2);
        rowGap = typedArray.getDimensionPixelSize(R.styleable.DanmukuView_dmLaneGap, DensityUtil.dp2px(getContext(), 15.0F));
        typedArray.recycle();
    }

    public DanmukuViewX(Context context) {
        this(context, null);
    }

    public DanmukuViewX(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DanmukuViewX(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs before attach(), which reads poolSize to build the pool.
        readAttributes(attrs);
    }

    /**
     * @param itemView    view
     * @param animator 复用view的时候，先把view动画复位，再把view复用
     */
    private void recycleView(View itemView, ObjectAnimator animator) {
        if (idleViews != null) {
            //如果数据存在则赋值tag
            View last = null;
            // For example, idle tags [3, 4] give the returned view tag 5, which lands in row 1 of
            // 2, so rows keep alternating; with an empty pool the view keeps its old tag.
            int idx = idleViews.size() - 1;
            if (idx >= 0) {
                last = idleViews.get(idx);
                if (last != null) {
                    itemView.setTag((Integer) last.getTag() + 1);
                }
            }
            idleViews.add(itemView);
        }
        // Clears the offset so the view sits again at its laid-out left, just past the right
        // screen edge.
        itemView.setTranslationX(0);
        cancelAnimator(animator);
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        switch (event) {
            // Only ON_DESTROY is handled, and release() also removes this observer.
            case ON_DESTROY:
                release();
                break;
        }
    }

    /**
     * Keeps the owner, whose ON_DESTROY runs release(), and seeds the pool with poolSize views of
     * the adapter, tagged 0 to poolSize-1 so they alternate rows.
     */
    public void attach(LifecycleOwner owner, DanmuItemAdapter adapter) {
        lifecycleOwner = owner;
        // attach() has to come before start(): with no owner each tick starts nothing, and the
        // pool would be empty.
        owner.getLifecycle().addObserver(this);
        this.adapter = adapter;
        for (int i = 0; i < poolSize; i++) {
            View view = adapter.createView();
            view.setTag(i);
            addView(view);
            idleViews.add(view);
        }
    }

    /** Sends the first 100 tick; each tick then sends the next. */
    public void start() {
        sendDelayedMessage(100, 0);
    }

    public void release() {
        //销毁所有的弹幕动画
        if (handler != null) {
            // Stops the tick chain and any queued pause or resume message.
            handler.removeCallbacksAndMessages(null);
        }
        // Listeners go first, so cancelled views are not recycled into the pool, which is cleared
        // right after.
        for (ObjectAnimator a : animators) {
            if (a != null) {
                a.removeAllListeners();
                a.cancel();
            }
        }
        playing = false;
        started = false;
        animators.clear();
        // After this, ticks find no idle view until the pool is filled again.
        idleViews.clear();
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().removeObserver(this);
        }
    }

    private void pauseAnimators() {
        LogUtils.log("ready pause animator:" + animators.size());
        for (ObjectAnimator a : animators) {
            if (!a.isPaused()) {
                a.pause();
            }
        }
        playing = false;
    }

    private void resumeAnimators() {
        LogUtils.log("ready resume animator:" + animators.size());
        for (ObjectAnimator a : animators) {
            if (a.isPaused()) {
                a.resume();
            }
        }
        playing = true;
    }

    private void bindItem(View itemView, Object data) {
        if (adapter != null) {
            adapter.bindView(itemView, data);
        }
    }

    private void startTranslate() {
        final View child = getItemView();
        if (child == null) return;
        LogUtils.logTag(tag, "really start dm translate");
        // Children are laid out with their left at the screen width, so this moves a view from
        // just past the right edge to just past the left. For example, a 1080 px screen and a 300
        // px child give -1380, taking it from x 1080 to x -300 over duration ms.
        final ObjectAnimator dmAnim = ObjectAnimator.ofFloat(child, "translationX", 0, -(DensityUtil.getScreenWidth(getContext()) + child.getWidth()));
        //添加动画监听，动画结束时将dm返回缓存
        dmAnim.setDuration(duration).setInterpolator(new LinearInterpolator());
        dmAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Whether the animation ends or is cancelled, the view returns to the pool and its
                // animator leaves the list.
                recycleView(child, dmAnim);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                recycleView(child, dmAnim);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        dmAnim.addPauseListener(new Animator.AnimatorPauseListener() {
            @Override
            public void onAnimationPause(Animator animation) {
                LogUtils.logTag(tag, "pause");
            }

            @Override
            public void onAnimationResume(Animator animation) {
                LogUtils.logTag(tag, "resume");
            }
        });
        // Tracked so that 200 and 300 messages and release() can reach it.
        animators.add(dmAnim);
        dmAnim.start();
        playing = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        LogUtils.logTag(tag, "onDraw");
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        LogUtils.logTag(tag, "onLayout");
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // Row index from the tag. For example, tag 5 with 2 rows gives row 1, at top =
            // child height + rowGap.
            int row = (int) child.getTag() % rowCount;
            // Every child starts off screen at the right, and only the translation brings it into
            // view.
            int childLeft = 0 + DensityUtil.getScreenWidth(getContext());
            int childTop = 0 + row * child.getMeasuredHeight() + rowGap * row;
            child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        LogUtils.logTag(tag, "onMeasure");
        int childCount = getChildCount();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (childCount > 0) {
            View child = getChildAt(0);
            // Assumes every child is as tall as the first one. For example, 40 px children, 2 rows
            // and a 15 px gap give 95 px.
            height = child.getMeasuredHeight() * rowCount + (rowCount - 1) * rowGap;
        }
        LogUtils.log("onMeasure width:" + width + " height:" + height);
        setMeasuredDimension(width, height);
    }

    @Override
    public void run() {

    }

}
