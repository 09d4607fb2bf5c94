/*
 * Reuses VideoListPagerAdapter's binding with the demo_video_item layout and adds a next button
 * whose click reports the page position. Playback starts in onViewAttachedToWindow, so each page
 * begins playing as the pager attaches it.
 */
package com.tordabex.home.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseViewHolder;
import com.loadodo.tkhelper.R;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.tordabex.home.bean.VideoBean;

/**
 * The demo clips as full-screen looping pages (the case-video pages plus a "next" button); the page
 * on screen plays.
 */
public class DemoVideoPagerAdapter extends VideoListPagerAdapter {

    public interface OnNextClickListener {
        void onNext(int position);
    }

    private OnNextClickListener nextClickListener;

    public DemoVideoPagerAdapter() {
        // Sets BaseQuickAdapter's layout field after the superclass constructor has run, so new
        // rows inflate demo_video_item.
        mLayoutResId = R.layout.demo_video_item;
    }

    public void setOnNextClickListener(OnNextClickListener listener) {
        this.nextClickListener = listener;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, VideoBean item) {
        // The inherited binding runs first; only the next button is wired here.
        super.convert(helper, item);
        helper.getView(R.id.demo_next_btn).setOnClickListener(v -> {
            if (nextClickListener != null) {
                // The position is read when the button is clicked, so it matches the page even
                // after the holder was recycled.
                nextClickListener.onNext(helper.getLayoutPosition());
            }
        });
    }

    @Override
    public void onViewAttachedToWindow(@NonNull BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        StandardGSYVideoPlayer player = holder.getView(R.id.video_player);
        // The null check covers a holder whose layout has no video_player view.
        if (player != null) {
            player.startPlayLogic();
        }
    }
}
