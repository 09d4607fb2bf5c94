/*
 * Scrolls a vertical comment list by itself, one step per tick, and can drop all touches. The
 * constructor reads the styled attributes, builds a slow smooth scroller and, in timer mode, a
 * Timer whose task posts scrollToNext to the main thread. It also installs its own
 * LinearLayoutManager. start() drives ticks either from that Timer every period ms or through
 * run(), which reposts itself after a random pause, and stop() ends both. After each tick the
 * listener learns whether the last item is visible.
 */
package com.tordabex.home.View.ext.widget.comment;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.loadodo.tkhelper.R;
import com.tordabex.home.Utils.LogUtils;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class AutoScrollCommentRecyclerView extends RecyclerView implements Runnable {
    /**
     * Milliseconds between Timer ticks; it is used only in timer mode.
     */
    private int period;
    /**
     * Milliseconds before the first tick, in either mode.
     */
    private int delay;
    private boolean autoScrollEnabled=true;
    /**
     * When false, every touch is dropped; see dispatchTouchEvent.
     */
    private boolean interceptTouch;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Chooses between Timer ticks at a fixed period and run() reposting itself at random
     * intervals.
     */
    private boolean useTimer;
    /**
     * minDelay and maxDelay bound the random pause in run(); the defaults are 500 and 3000 ms.
     */
    private long minDelay;
    private long maxDelay;
    /**
     * When true, each tick steps one item on; when false, each tick aims at the last item.
     */
    private boolean scrollForward;
    private LinearSmoothScroller smoothScroller;
    private int scrolledDistance;
    private OnAutoScrollListener listener;

    public interface OnAutoScrollListener{
        void onScrollBottomChanged(boolean scrollToBottom);
    }

    public AutoScrollCommentRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    /**
     * Skips the tick when there is no layout manager, auto scroll is off, or a scroll is still
     * moving, so smooth scrolls never stack. Only a LinearLayoutManager gets any action.
     */
    private void scrollToNext(){
        if(getLayoutManager()==null){
            return;
        }
        if(!autoScrollEnabled){
            return;
        }
        if(getScrollState()!=SCROLL_STATE_IDLE){
            return;
        }
        if(getLayoutManager() instanceof LinearLayoutManager){
            LinearLayoutManager layoutManager= (LinearLayoutManager) getLayoutManager();
            int current=layoutManager.findFirstVisibleItemPosition();
            int target;
            // Steps one past the first visible item, and a -1 from findFirstVisibleItemPosition
            // gives target 0. Example: with 10 items, first visible 3 gives target 4; first
            // visible 9 gives 10, which fails the range check, so nothing scrolls.
            if(scrollForward){
                target=current+1;
            }else{
                // Aims at the last item on every tick, e.g. 10 items give 9. An empty list gives
                // 0, which fails the range check below.
                target=Math.max(layoutManager.getItemCount()-1,0);
            }
            if(target>=0&&target<layoutManager.getItemCount()){
                LogUtils.log("target position:"+target);
                try{
                    // The single scroller instance is reused, so its target is set again before
                    // each start.
                    smoothScroller.setTargetPosition(target);
                    getLayoutManager().startSmoothScroll(smoothScroller);
                }
                catch (Exception e){
                    LogUtils.log("comment rv scroll position error :"+e.getMessage());
                }
            }

            //判断可见区域，是否滚动到底部
            post(new Runnable() {
                @Override
                public void run() {
                    // This runs on a later main-thread pass, so it reads the visible range as it
                    // stands then, not at the end of the smooth scroll.
                    if(listener!=null){
                        listener.onScrollBottomChanged(
                                layoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount() - 1
                        );
                    }
                }
            });
        }

    }

    private void applyAttributes(AttributeSet attrs) {
        TypedArray typedArray=getContext().obtainStyledAttributes(attrs,R.styleable.AutoScrollCommentRecyclerView);
        //按样式属性下标读取
        period=typedArray.getInt(R.styleable.AutoScrollCommentRecyclerView_asPeriod,2000);
        delay=typedArray.getInt(R.styleable.AutoScrollCommentRecyclerView_asDelay,0);
        typedArray.getInt(R.styleable.AutoScrollCommentRecyclerView_asStep,20);
        interceptTouch=typedArray.getBoolean(R.styleable.AutoScrollCommentRecyclerView_asInterceptTouch,false);
        useTimer=typedArray.getBoolean(R.styleable.AutoScrollCommentRecyclerView_asOnTimer,false);
        minDelay=typedArray.getInt(R.styleable.AutoScrollCommentRecyclerView_asRandomMin,500);
        maxDelay=typedArray.getInt(R.styleable.AutoScrollCommentRecyclerView_asRandomMax,3000);
        scrollForward=typedArray.getBoolean(R.styleable.AutoScrollCommentRecyclerView_asScrollForward,true);

        // initTimer reads useTimer, so the attributes must be read before it is called.
        initSmoothScroller();
        initTimer();

        typedArray.recycle();

        // Any layout manager set from XML is replaced; scrollToNext only acts on a
        // LinearLayoutManager.
        final LinearLayoutManager layoutManager=new LinearLayoutManager(getContext());
        layoutManager.setStackFromEnd(false);
        setLayoutManager(layoutManager);
        addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });
    }

    private void initSmoothScroller() {
        smoothScroller=new LinearSmoothScroller(getContext()){
            //值约大值滚得越慢
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Returns milliseconds per pixel. With density 2 this is 1.5 ms, so a 200 px row
                // takes about 300 ms.
                return 3f/displayMetrics.density;
            }

            @Override
            protected int getVerticalSnapPreference() {
                // Each scroll ends with the target row aligned to the top edge.
                return SNAP_TO_START;
            }
        };
    }

    private void initTimer() {
        // The Timer is built only in timer mode and only once; start() relies on timer being set
        // whenever useTimer is true.
        if(useTimer&&timer==null){
            timer=new Timer();
            timerTask=new TimerTask() {
                @Override
                public void run() {
                    // The timer ticks on its own thread; the layout manager and the smooth
                    // scroll belong to the main thread.
                    post(AutoScrollCommentRecyclerView.this::scrollToNext);
                }
            };
        }

    }

    /**
     * Touches reach the list and its rows only when interceptTouch is true; otherwise false is
     * returned and the gesture is ignored.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        //仅在允许触摸时分发事件
        if(interceptTouch){
            return super.dispatchTouchEvent(event);
        }
        return false;
    }

    public void start(){
        if(useTimer){
            // The first tick comes after delay ms, then one every period ms; each tick only posts
            // scrollToNext to the main thread.
            timer.schedule(timerTask,delay,period);
        }else{
            // run() is called on the main thread after delay ms and then keeps rescheduling
            // itself.
            postDelayed(this,delay);
        }
    }

    /**
     * Stops both tick sources by cancelling the Timer and removing any pending run() callback.
     */
    public void stop(){
        autoScrollEnabled=false;
        if(timer!=null){
            timer.cancel();
        }
        removeCallbacks(this);
    }

    public void setYScrollDist(int yScrollDist) {
    }

    @Override
    protected void onScrollChanged(int newX, int newY, int oldX, int oldY) {
        super.onScrollChanged(newX, newY, oldX, oldY);
        scrolledDistance +=oldY;
    }

    @Override
    public void run() {
        scrollToNext();
        // maxDelay must exceed minDelay, because nextInt needs a positive bound. With the
        // defaults, nextInt(2500) gives 0 to 2499, so the next tick comes 500 to 2999 ms later.
        postDelayed(this,new Random().nextInt((int) (maxDelay-minDelay))+minDelay);
    }

    /**
     * The listener is called on the main thread after each tick that reaches a
     * LinearLayoutManager.
     */
    public void setOnAutoScrollListener(OnAutoScrollListener listener) {
        this.listener = listener;
    }
}
