// Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer (not served): a framework VideoView with a
// start button, title and back button; playback goes through GSYVideoManager (one player at a time).
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;

public class StandardGSYVideoPlayer extends FrameLayout {
    private final VideoView videoView;
    private final ImageView startButton;
    private final TextView titleTextView;
    private final ImageView backButton;
    private final ImageView fullscreenButton;
    private MediaPlayer mediaPlayer;
    private String url;
    private String title;
    private boolean looping;
    private String playTag = "";
    private int playPosition = -22;
    private GSYSampleCallBack callBack;
    private boolean started;

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFF000000);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        startButton = new ImageView(context);
        startButton.setImageResource(android.R.drawable.ic_media_play);
        addView(startButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        backButton = new ImageView(context);
        backButton.setImageResource(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        addView(backButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        titleTextView = new TextView(context);
        titleTextView.setTextColor(0xFFFFFFFF);
        addView(titleTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        // No full-screen mode in this stand-in: the button is there for callers to find, never shown.
        fullscreenButton = new ImageView(context);
        fullscreenButton.setVisibility(GONE);
        addView(fullscreenButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));

        videoView.setOnPreparedListener(mp -> {
            mediaPlayer = mp;
            mp.setLooping(looping);
            applyMute();
        });
        videoView.setOnCompletionListener(mp -> {
            startButton.setVisibility(VISIBLE);
            if (callBack != null) {
                callBack.onComplete(url, title, this);
            }
        });
        startButton.setOnClickListener(v -> {
            if (started) {
                onVideoResume();
                return;
            }
            startPlayLogic();
            if (callBack != null) {
                callBack.onClickStartIcon(url, title, this);
            }
        });
        // A tap on the picture pauses at once, where GSYVideoPlayer's tap shows or hides its
        // controls and pausing goes through the start button.
        videoView.setOnClickListener(v -> onVideoPause());
    }

    /** A new URL stops what this player was playing. */
    public void setUp(String url, boolean cacheWithPlay, String title) {
        if (started && url != null && !url.equals(this.url)) {
            release();
        }
        // cacheWithPlay is ignored, so nothing is cached, whereas GSYVideoPlayer can save the
        // stream while it plays.
        this.url = url;
        this.title = title;
        titleTextView.setText(title);
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setPlayTag(String playTag) {
        this.playTag = playTag;
    }

    public String getPlayTag() {
        return playTag;
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public void setVideoAllCallBack(GSYSampleCallBack callBack) {
        this.callBack = callBack;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public ImageView getFullscreenButton() {
        return fullscreenButton;
    }

    public StandardGSYVideoPlayer getCurrentPlayer() {
        return this;
    }

    public void startPlayLogic() {
        GSYVideoManager.instance().setCurrentPlayer(this);
        if (callBack != null) {
            callBack.onStartPrepared(url, title, this);
        }
        started = true;
        startButton.setVisibility(GONE);
        videoView.setVideoPath(url);
        videoView.start();
    }

    public void onVideoPause() {
        if (videoView.isPlaying()) {
            videoView.pause();
            startButton.setVisibility(VISIBLE);
        }
    }

    public void onVideoResume() {
        if (started && !videoView.isPlaying()) {
            videoView.start();
            startButton.setVisibility(GONE);
        }
    }

    public void release() {
        videoView.stopPlayback();
        mediaPlayer = null;
        started = false;
        startButton.setVisibility(VISIBLE);
    }

    public void applyMute() {
        if (mediaPlayer != null) {
            float volume = GSYVideoManager.instance().isNeedMute() ? 0f : 1f;
            mediaPlayer.setVolume(volume, volume);
        }
    }
}
