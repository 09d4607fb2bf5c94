/*
 * Combines a play/pause button, a progress seek bar and a current-time text with a scrolling strip
 * of video thumbnails, and keeps them in step with a VideoPlayerController. While the video plays,
 * a runnable polls the controller every 100 ms and moves the seek bar, time text and strip.
 * Releasing the seek bar or dragging the strip sends a seek back to the controller. Strip offset
 * and time are tied by pixelsPerSecond, which makes the whole video span ten 38-dp widths of
 * strip. setListener must come first, because setThumbNailPaths and the play, pause and reset
 * methods call the controller without a null check.
 */
package com.tordabex.home.View;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tordabex.home.Utils.VideoUtils;
import com.tordabex.home.adapter.ThumbnailAdapter;
import com.blankj.utilcode.util.SizeUtils;
import com.loadodo.tkhelper.R;

import java.util.ArrayList;

public class VideoThumbNailView extends FrameLayout
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, ThumbNailScrollView.OnTNScrollListener {

    private ThumbnailAdapter thumbNailAdapter;
    private ThumbNailScrollView thumbNailScroll;
    private ArrayList<String> thumbNailPaths;
    private RecyclerView thumbNailRecycler;
    /**
     * -1 means not yet computed. scrollThumbNails or the first strip drag fills it, and the value
     * is then kept for the life of the view.
     */
    double pixelsPerSecond = -1;
    private ImageButton playButton;
    private SeekBar progressSeekBar;
    private TextView currentTimeText;
    // 1 = playing, 2 = paused, 3 = stopped
    private int playState;
    private VideoPlayerController videoController;
    /**
     * Handler() binds to the looper of the thread that builds the view, so progressUpdater runs on
     * that thread.
     */
    private Handler handler = new Handler();
    /**
     * Reposts itself every 100 ms until a pause, reset or release removes it. Each run copies the
     * controller's position to the seek bar in milliseconds, to the time text in whole seconds,
     * and to the strip.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            int current = videoController.getVideoCurrentPosition();
            progressSeekBar.setProgress(current);
            currentTimeText.setText(VideoUtils.formatTime(current / 1000));
            scrollThumbNails(current);
            handler.postDelayed(this, 100);
        }
    };

    public VideoThumbNailView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public VideoThumbNailView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VideoThumbNailView(@NonNull Context context, @Nullable AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_video_progress, this);
        thumbNailScroll = findViewById(R.id.sv_thumbnail_scrollview);
        thumbNailScroll.setSmoothScrollingEnabled(true);
        thumbNailScroll.setOnTNScrollListener(this);
        LinearLayout thumbNailLinearLayout = findViewById(R.id.ll_scroll_layout);
        if (null == thumbNailPaths) {
            thumbNailPaths = new ArrayList<>();
        }
        thumbNailRecycler = findViewById(R.id.rv_thumbnail);
        thumbNailAdapter = new ThumbnailAdapter(context);
        thumbNailAdapter.setItems(thumbNailPaths);
        LinearLayoutManager manager = new VideoThumbLooperLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        thumbNailRecycler.setLayoutManager(manager);
        thumbNailRecycler.setAdapter(thumbNailAdapter);
        // Zero side offsets keep the thumbnails edge to edge.
        thumbNailRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                       @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.left = 0;
                outRect.right = 0;
            }
        });
        playButton = findViewById(R.id.ib_play);
        playButton.setOnClickListener(this);
        // Starts as stopped, so the first click starts playback.
        playState = 3;
        progressSeekBar = findViewById(R.id.sb_progress);
        progressSeekBar.setOnSeekBarChangeListener(this);
        currentTimeText = findViewById(R.id.tv_current_time);
        TextView totalTimeText = findViewById(R.id.tv_total_time);

    }

    private void scrollThumbNails(int current) {
        if (pixelsPerSecond == -1) {
            // Duration in tens of seconds: 60000 ms gives 6.0, so the factor becomes SizeUtils.dp2px(38.0f) /
            // 6. Below it is multiplied by seconds of position, not milliseconds.
            pixelsPerSecond = videoController.getVideoDuration() / (10 * 1000.0);
            pixelsPerSecond = SizeUtils.dp2px(38.0f) / pixelsPerSecond;
        }
        // A position of 0 only fills the factor and leaves the strip where it is.
        if (current != 0) {
            // At density 2, dp2px(38) is 76. A 60000 ms video gives 76 / 6, about 12.67 px per
            // second, so 30000 ms scrolls to 380 px, half of the 760 px the whole video spans.
            double scrollPos = pixelsPerSecond * (current / 1000.0);
            thumbNailScroll.smoothScrollTo((int) scrollPos, 0);
        }
    }

    @Override
    public void onThumbNailScrolled(int scrolledX, int oldScrolledX) {
        // Moves no larger than the factor are ignored, and so is every move while no positive
        // factor is known (-1 without a controller). Larger ones are converted back to
        // milliseconds, the inverse of scrollThumbNails, and sent to both the seek bar and the
        // controller.
        if (pixelsPerSecond == -1 && videoController != null) {
            pixelsPerSecond = SizeUtils.dp2px(38.0f) / (videoController.getVideoDuration() / (10 * 1000.0));
        }
        double diff = Math.abs(scrolledX - oldScrolledX);
        if (pixelsPerSecond > 0 && diff > pixelsPerSecond) {
            // With the same factor, a scrolledX of 380 gives 380 / 12.67 × 1000, about 30000 ms.
            progressSeekBar.setProgress((int) (scrolledX / pixelsPerSecond * 1000));
            if (null != videoController) {
                videoController.seekTo((int) (scrolledX / pixelsPerSecond * 1000));
            }
        }
    }

    /**
     * Unlike pausePlayback, it does not call onVideoPause, and it puts the duration, not the
     * position, in the time text.
     */
    public void resetPlayback() {
        playState = 3;
        handler.removeCallbacks(progressUpdater);
        playButton.setImageResource(R.drawable.view_video_progress_play_btn);
        currentTimeText.setText(VideoUtils.formatTime((videoController.getVideoDuration() / 1000)));
    }

    /**
     * Stops polling, so the seek bar stays at the last polled position.
     */
    public void pausePlayback() {
        playState = 2;
        videoController.onVideoPause();
        handler.removeCallbacks(progressUpdater);
        playButton.setImageResource(R.drawable.view_video_progress_play_btn);
    }

    /**
     * Posting queues the updater's first run instead of running it at once, so on the handler's
     * thread it reads the position after onVideoStart.
     */
    public void startPlayback() {
        playState = 1;
        handler.post(progressUpdater);
        videoController.onVideoStart();
        playButton.setImageResource(R.drawable.view_video_progress_stop_btn);
    }

    /**
     * Moves the strip and seek bar to a position in milliseconds. It then either plays as
     * startPlayback does, or marks the view paused without calling onVideoPause.
     */
    public void restoreState(int position, boolean isPlaying) {
        scrollThumbNails(position);
        progressSeekBar.setProgress(position);
        if (isPlaying) {
            playState = 1;
            handler.post(progressUpdater);
            videoController.onVideoStart();
            playButton.setImageResource(R.drawable.view_video_progress_stop_btn);
        } else {
            playState = 2;
            playButton.setImageResource(R.drawable.view_video_progress_play_btn);
        }
    }

    /**
     * Clears the list passed to setThumbNailPaths, which is the caller's own list, and nulls the
     * handler and the runnable, so no start, pause, reset or restore call may follow.
     */
    public void releaseResources() {
        thumbNailPaths.clear();
        thumbNailScroll = null;
        handler.removeCallbacks(progressUpdater);
        progressUpdater = null;
        handler = null;
        thumbNailRecycler = null;
    }

    @Override
    public void onClick(View v) {
        // State 1 pauses, while 2 and 3 start playback; other ids do nothing.
        switch (v.getId()) {
            case R.id.ib_play:
                if (playState == 1) {
                    pausePlayback();
                } else if (playState == 2 || playState == 3) {
                    startPlayback();
                }
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Seeking happens only when the drag ends, since onProgressChanged is empty. The strip is
     * moved before the controller is told.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        scrollThumbNails(progress);
        if (null != videoController) {
            videoController.seekTo(progress);
        }
    }

    /**
     * Sets the controller that every playback method and setThumbNailPaths call.
     */
    public void setListener(VideoPlayerController videoController) {
        this.videoController = videoController;
    }

    /**
     * Needs the controller to be set already. The seek bar's maximum becomes the duration in
     * milliseconds, so bar progress and player positions share one unit. The adapter receives the
     * same list object that is stored here.
     */
    public void setThumbNailPaths(ArrayList<String> mThumbNailPaths) {
        progressSeekBar.setMax(videoController.getVideoDuration());
        thumbNailPaths = mThumbNailPaths;
        thumbNailAdapter.setItems(mThumbNailPaths);
        thumbNailAdapter.notifyDataSetChanged();
    }
}
