/*
 * Turns each VideoBean into a list row holding a GSY video player and a hidden analysis text. On
 * every bind, one shared option builder is reconfigured with the item's URL and layout position
 * and applied to the row's player through build. After that, the player's title, back and
 * full-screen controls are hidden. The play tag together with the position lets GSYVideoManager
 * tell which row is playing. The callbacks unmute the manager when start is tapped, when full
 * screen ends or when playback completes. They show the analysis text only during a touch-screen
 * volume seek.
 */
package com.tordabex.home.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tordabex.home.bean.VideoBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.loadodo.tkhelper.R;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class VideoListPagerAdapter extends BaseQuickAdapter<VideoBean, BaseViewHolder> {

    public VideoListPagerAdapter() {
        super(R.layout.video_list_item);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, VideoBean item) {
        // The callback below captures these locals, so each bind's callback updates its own row's
        // views.
        StandardGSYVideoPlayer videoPlayer = helper.getView(R.id.video_player);
        TextView analysisText = helper.getView(R.id.video_analysis_text);
        analysisText.setText(item.getVideoAnalysis());
        // Hidden on every bind so that a recycled row does not keep the text shown by an earlier
        // volume gesture.
        analysisText.setVisibility(View.GONE);

        // The builder is shared by all rows. Every setter runs on each bind, so the previous row's
        // values are overwritten before build applies them.
        optionBuilder
                .setIsTouchWiget(false)
                .setUrl(item.getVideoUrl())
                .setVideoTitle("textContent")
                .setCacheWithPlay(true)
                .setRotateViewAuto(true)
                .setLockLand(true)
                .setLooping(true)
                .setPlayTag("VideoListPagerAdapter")
                .setShowFullAnimation(true)
                .setNeedLockFull(true)
                .setPlayPosition(helper.getLayoutPosition())
                .setVideoAllCallBack(new GSYSampleCallBack() {
                    @Override
                    public void onClickStartIcon(String url, Object... objects) {
                        super.onClickStartIcon(url, objects);
                        GSYVideoManager.instance().setNeedMute(false);
                    }

                    @Override
                    public void onClickStopFullscreen(String url, Object... objects) {
                        super.onClickStopFullscreen(url, objects);
                        GSYVideoManager.instance().setNeedMute(false);
                        // Leaving full screen hides the analysis text again, so it only stays
                        // visible while a volume seek is in progress.
                        analysisText.setVisibility(View.GONE);
                    }

                    @Override
                    public void onComplete(String url, Object... objects) {
                        super.onComplete(url, objects);
                        GSYVideoManager.instance().setNeedMute(false);
                        // objects[0] is cast to String and written to the current player's title
                        // view, which may be the full-screen player. In list view the title view
                        // is kept hidden.
                        videoPlayer.getCurrentPlayer().getTitleTextView().setText(((String) objects[0]));
                    }

                    @Override
                    public void onStartPrepared(String url, Object... objects) {
                        super.onStartPrepared(url, objects);
                        analysisText.setVisibility(View.GONE);
                    }

                    @Override
                    public void onTouchScreenSeekVolume(String url, Object... objects) {
                        super.onTouchScreenSeekVolume(url, objects);
                        // This is the only place the analysis text is made visible. Preparing,
                        // leaving full screen and rebinding all hide it again.
                        analysisText.setVisibility(View.VISIBLE);
                    }
                }).build(videoPlayer);

        videoPlayer.getTitleTextView().setVisibility(View.GONE);
        //设置返回键
        videoPlayer.getBackButton().setVisibility(View.GONE);
        videoPlayer.getFullscreenButton().setVisibility(View.GONE);
    }

    /**
     * One builder serves the whole adapter. Nothing resets it between rows, so convert must set
     * every option it relies on.
     */
    private GSYVideoOptionBuilder optionBuilder = new GSYVideoOptionBuilder();


}
