/*
 * Runs bullet-comment items from right to left across a set number of lanes, reusing a fixed pool
 * of child views. attach() registers for lifecycle events and fills the pool through the adapter.
 * start() sends message 100 to the main-thread handler, which binds the first free view and
 * animates it from just past the right edge to fully off the left. Each started item sends message
 * 100 again once it has moved its own width plus the item gap, and each finished or cancelled item
 * returns to the pool with a new lane tag. Messages 200 and 300 pause and resume the live
 * animators, and release() on ON_DESTROY stops everything.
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
import android.util.Log;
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

import java.util.ArrayList;

public class DanmukuView extends RelativeLayout implements Runnable, LifecycleEventObserver {
    private final String TAG = DanmukuViewX.class.getSimpleName();
    /**
     * Number of pooled child views; the default is 5.
     */
    private int viewCount;
    /**
     * Number of lanes; a child's Integer tag modulo this picks its lane, so it must be non-zero.
     */
    private int lineCount;
    /**
     * Gap in pixels kept between one item's tail and the next item's head; see scheduleNextItem.
     */
    private int horizontalMargin;
    private int verticalSpacing;
    /**
     * Idle children, taken from the front and returned at the back.
     */
    private ArrayList<View> freeViews = new ArrayList<>();
    private DanmuItemAdapter adapter;
    /**
     * Set by the first message 100 and cleared by release().
     */
    private boolean started;
    /**
     * True while animators run; false after a pause or a release.
     */
    private boolean running;
    /**
     * Set when message 100 found the pool empty, so that the next returning view restarts the
     * chain.
     */
    private boolean waitingForView;
    /**
     * Time the latest item started; case 200 stores the time from this to the pause in
     * pausedDelay.
     */
    private long startTime;
    private long pausedDelay;
    /**
     * One animator per moving item; each is removed when it ends or is cancelled.
     */
    private final ArrayList<ObjectAnimator> animators = new ArrayList<>();
    private LifecycleOwner lifecycleOwner;

    public DanmukuView(Context context) {
        this(context, null);
    }

    @Nullable
    private View createView() {
        if (adapter != null) {
            return adapter.createView();
        }
        return null;
    }

    private void prepare() {
        fillPool();
    }

    protected void setData(ArrayList<DanmuMessage> data) {

    }

    private void recycleView(View view, ObjectAnimator animator) {
        // The returning view's tag becomes one more than the newest pooled view's tag, and
        // onLayout reads the lane from it. Example: newest tag 7 gives 8, and 8 % 2 puts it in
        // lane 0. With an empty pool the tag stays as it was. Tags are Integers, set in fillPool.
        if (freeViews != null && freeViews.size() - 1 >= 0) {
            View recentView = freeViews.get(freeViews.size() - 1);
            if (recentView != null) {
                view.setTag((Integer) recentView.getTag() + 1);
            }
        }
        if (freeViews != null) {
            freeViews.add(view);
        }
        // Puts the view back at its laid-out spot just past the right edge, ready for its next
        // run.
        view.setTranslationX(0);
        removeAnimator(animator);
        // The chain stopped on an empty pool: this returning view starts the next item.
        if (waitingForView) {
            waitingForView = false;
            sendMessage(100);
        }
    }

    private void pauseAnimators() {
        Log.e(TAG, "ready pause animator:" + animators.size());
        for (ObjectAnimator animator : animators) {
            if (!animator.isPaused()) {
                animator.pause();
            }
        }
        running = false;
    }

    private void sendMessage(int what) {
        sendMessageDelayed(what, 0);
    }

    private void sendMessageDelayed(int what, long delayed) {
        Message message = new Message();
        message.what = what;
        handler.sendMessageDelayed(message, delayed);
    }

    private void resumeAnimators() {
        Log.e(TAG, "ready resume animator:" + animators.size());
        for (ObjectAnimator animator : animators) {
            if (animator.isPaused()) {
                animator.resume();
            }
        }
        running = true;
    }

    private void startNextAnimation() {
        final View view = getItemView();
        if (view == null) {
            return;
        }
        // startTranslate reads the view's width, so it runs in a later pass of the view's queue
        // rather than straight after the bind.
        view.post(new Runnable() {
            @Override
            public void run() {
                startTranslate(view);
            }
        });
    }

    //取出空闲视图并绑定数据
    @Nullable
    private View getItemView() {
        // With an empty pool no item starts; the next view that recycleView returns sends
        // message 100 again.
        if (freeViews == null || freeViews.isEmpty()) {
            waitingForView = true;
            return null;
        }
        // Takes the oldest idle view and binds whatever adapter.getData() returns for this call.
        View view = freeViews.get(0);
        if (view != null && adapter != null) {
            bindItem(view, adapter.getData());
        }
        freeViews.remove(0);
        return view;
    }

    private void removeAnimator(ObjectAnimator animator) {
        if (animator != null) {
            // Listeners are removed first, so this cancel cannot call recycleView again and add
            // the view to the pool twice.
            animator.removeAllListeners();
            animator.cancel();
        }
        animators.remove(animator);
    }

    private void scheduleNextItem(View view, int distance, long animatorDuration) {
        // speed is in px per ms, and the delay is the time the view needs to travel its own width
        // plus the gap. Example: at 0.256 px/ms, a 200 px view with a 60 px gap gives 260 / 0.256,
        // about 1015 ms.
        float speed = distance * 1.0f / animatorDuration;
        sendMessageDelayed(100, (long) ((view.getWidth() + horizontalMargin) / speed));
    }

    /**
     * Crossing time for the first item; it fixes the speed used by every later item.
     */
    private int durationMs = 5000;
    private float pixelsPerMs;
    private boolean speedCalculated;

    private void startTranslate(final View view) {
        Log.e(TAG, "really start dm translate");
        int width = DensityUtil.getScreenWidth(getContext()) + view.getWidth();
        // The speed is set once, from the first item, so every item moves at the same rate and
        // none catches up with another. Example: a 1080 px screen and a 200 px first view give
        // 1280 px over 5000 ms, 0.256 px/ms; a 400 px view then travels 1480 px in about 5781 ms.
        if(!speedCalculated){
            pixelsPerMs=width*1.0f/durationMs;
            speedCalculated=true;
        }
        long animatorDuration = (long) (width / pixelsPerMs);
        // Moves from the laid-out spot just past the right edge to fully off the left edge.
        final ObjectAnimator moveAnimator = ObjectAnimator.ofFloat(view, "translationX", 0f, -width);
        moveAnimator.setDuration(animatorDuration).setInterpolator(new LinearInterpolator());
        moveAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            // Whether the run ends or is cancelled, the view goes back to the pool.
            @Override
            public void onAnimationEnd(Animator animation) {
                recycleView(view, moveAnimator);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                recycleView(view, moveAnimator);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        moveAnimator.addPauseListener(new Animator.AnimatorPauseListener() {
            @Override
            public void onAnimationPause(Animator animation) {
                Log.e(TAG, "pause");
            }

            @Override
            public void onAnimationResume(Animator animation) {
                Log.e(TAG, "resume");
            }
        });
        animators.add(moveAnimator);
        moveAnimator.start();
        running = true;
        // The next item is scheduled now, from this item's width and speed, not when this item
        // finishes.
        scheduleNextItem(view, width, animatorDuration);
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.DanmukuView);
        //按样式属性下标读取
        viewCount = typedArray.getInt(R.styleable.DanmukuView_dmItemPool, 5);
        lineCount = typedArray.getInt(R.styleable.DanmukuView_dmLaneCount, 2);
        // Defaults are a 20 dp gap between items and 10 dp between lanes.
        horizontalMargin = typedArray.getDimensionPixelSize(R.styleable.DanmukuView_dmItemGap, DensityUtil.dp2px(getContext(), 20.0f));
        verticalSpacing = typedArray.getDimensionPixelSize(R.styleable.DanmukuView_dmLaneGap, DensityUtil.dp2px(getContext(), 10.0f));
        typedArray.recycle();
    }

    private void fillPool() {
        // Tags 0 to viewCount-1 spread the views over the lanes; 5 views and 2 lanes give lanes
        // 0,1,0,1,0. A null view from the adapter skips its tag.
        for (int i = 0; i < viewCount; i++) {
            View view = createView();
            if (view == null) {
                continue;
            }
            view.setTag(i);
            addView(view);
            freeViews.add(view);
        }
    }

    private void bindItem(View view, Object data) {
        if (adapter != null) {
            adapter.bindView(view, data);
        }
    }

    /**
     * Runs on the main looper, the same thread that starts the animators and receives their
     * callbacks.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    started = true;
                    startNextAnimation();
                    // Recorded after the item starts; case 200 measures the pause point from here.
                    startTime = System.currentTimeMillis();
                    break;
                case 200:
                    pausedDelay = System.currentTimeMillis() - startTime;
                    pauseAnimators();
                    break;
                case 300:
                    if (lifecycleOwner != null && lifecycleOwner.getLifecycle().getCurrentState() == Lifecycle.State.RESUMED
                            && !running && started) {
                        // Caps the stored delay at half of durationMs. Example: a pause 4000 ms
                        // after the last item started gives 2500.
                        pausedDelay = pausedDelay >= durationMs / 2 ? durationMs / 2 : pausedDelay;
                        Log.e(TAG, "diffDelayed:" + pausedDelay);
                    }
                    // Resumes whether or not the check above matched.
                    resumeAnimators();
                    break;
            }
        }
    };

    public void start() {
        // The post waits for the view's queue; after that, message 100 starts the first item.
        post(new Runnable() {
            @Override
            public void run() {
                sendMessage(100);
            }
        });
    }

    public DanmukuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DanmukuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.e(TAG, "onDraw");
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Log.e(TAG, "onLayout");
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // The lane comes from the Integer tag. Every child is placed just past the right
            // screen edge and moves into view only through translationX.
            int line = (int) child.getTag() % lineCount;
            int left = DensityUtil.getScreenWidth(getContext()) + 0;
            // Example: with 60 px children and a 30 px lane gap, lane 1 starts at 90.
            int top = 0 + (line * child.getMeasuredHeight()) + (line * verticalSpacing);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Log.e(TAG, "onMeasure");
        int childCount = getChildCount();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (childCount > 0) {
            // Height for all lanes, based on the first child's height. Example: 60 px children, 2
            // lanes and a 30 px gap give 150.
            height = getChildAt(0).getMeasuredHeight() * lineCount + (lineCount - 1) * verticalSpacing;
        }
        Log.e(TAG, "onMeasure width:" + width + " height:" + height);
        setMeasuredDimension(width, height);
    }

    @Override
    public void run() {

    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        switch (event) {
            // release() also unregisters this observer.
            case ON_DESTROY:
                release();
                break;
            default:
                break;
        }
    }

    /**
     * Call this before start(): the pool stays empty until prepare() fills it, and an empty pool
     * only sets waitingForView.
     */
    public void attach(LifecycleOwner owner, DanmuItemAdapter adapter) {
        if (owner != null) {
            lifecycleOwner = owner;
            owner.getLifecycle().addObserver(this);
        }
        this.adapter = adapter;
        prepare();
    }

    public void release() {
        // Drops any pending 100, 200 and 300 messages, which ends the chain of items.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // Listeners are removed before each cancel, so recycleView is not called while this loop
        // runs over animators.
        for (ObjectAnimator animator : animators) {
            if (animator != null) {
                animator.removeAllListeners();
                animator.cancel();
            }
        }
        running = false;
        started = false;
        waitingForView = false;
        animators.clear();
        // The pool is emptied, but the children stay added to this layout.
        freeViews.clear();
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().removeObserver(this);
        }
    }

}
