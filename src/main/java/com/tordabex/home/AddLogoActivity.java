/*
 * Plays a video on a SurfaceView, lets the user lay image and text stickers over it, and exports a
 * copy with those stickers burned in. onCreate reads the video path and thumbnail list from the
 * intent extras. initViews then wires the views and the presenter, and initPlayer prepares a
 * MediaPlayer and ties it to the surface. Stickers come from three places: the image picker
 * (request 2001), the text editor for a new sticker (2002), and the editor reopened on a tapped
 * sticker (2003), whose result replaces that sticker. Export runs on a BackgroundTask that maps
 * sticker rectangles into video pixels and calls FFmpegUtils, then opens the preview screen. The
 * fields savedPosition, wasPlaying and prepared carry playback state between onPause (which
 * releases the player), onResume (which rebuilds it) and the surface callbacks.
 */
package com.tordabex.home;

import com.alibaba.fastjson.JSON;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.serializer.SerializerFeature;

import com.tordabex.async.task.pool.TaskExecutor;
import com.tordabex.tools.ActivityTracker;
import com.tordabex.home.Utils.FFmpegListener;
import com.tordabex.home.Utils.FFmpegUtils;
import com.tordabex.home.Utils.GlideImageLoader;
import com.tordabex.home.Utils.VideoUtils;
import com.tordabex.home.View.StickerView;
import com.tordabex.home.View.StickerViewLayout;
import com.tordabex.home.View.StateCallback;
import com.tordabex.home.View.VideoPlayerController;
import com.tordabex.home.View.VideoThumbNailView;
import com.tordabex.home.bean.SloganConfigBean;
import com.tordabex.home.bean.StickerBean;
import com.tordabex.home.presenter.AddLogoPresenter;
import com.tordabex.watermake.common.task.BackgroundTask;
import com.tordabex.watermake.common.task.TaskCallback;
import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.BoxingMediaLoader;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing_impl.ui.BoxingActivity;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.loadodo.tkhelper.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AddLogoActivity extends BaseMvpActivity<AddLogoPresenter> implements Runnable, VideoPlayerController, StateCallback, View.OnClickListener {
    
    private ImageView backButton;
    private TextView topRightButton;
    private SurfaceView surfaceView;
    private VideoThumbNailView thumbNailView;
    private StickerViewLayout stickerLayout;
    private MediaPlayer mediaPlayer;
    /**
     * Set true by the prepared listener and back to false in onPause; surfaceCreated seeks to the
     * start only while it is true.
     */
    private boolean prepared = false;
    private TextView totalTimeText;
    /**
     * Whether the player was playing when the surface went away or the screen paused;
     * surfaceCreated passes it to the thumbnail strip.
     */
    private boolean wasPlaying = false;
    /**
     * Playback position in milliseconds from MediaPlayer; 0 means nothing is saved, so starts and
     * restores begin at the top.
     */
    private int savedPosition = 0;

    /**
     * Adds a text sticker built from the editor's rendered bitmap and its config, centered in the
     * sticker layout at its own size.
     */
    private void addStickerFromBitmap(Bitmap bitmap, SloganConfigBean config) {
        prepareUi();
        View stickerView = new StickerView(AddLogoActivity.this, bitmap, config);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        stickerView.setLayoutParams(layoutParams);
        stickerLayout.addView(stickerView);
    }

    /**
     * Adds an image sticker from a picked file path, centered in the sticker layout at its own
     * size.
     */
    private void addStickerFromPath(String imagePath) {
        prepareUi();
        View stickerView = new StickerView(AddLogoActivity.this, imagePath);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        stickerView.setLayoutParams(layoutParams);
        stickerLayout.addView(stickerView);
    }

    private void initViews(String videoPath, ArrayList<String> thumbnailPaths) {
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        topRightButton = (TextView) findViewById(R.id.tv_top_right);
        topRightButton.setOnClickListener(this);
        TextView currentTimeText = (TextView) findViewById(R.id.tv_current_time);
        this.totalTimeText = (TextView) findViewById(R.id.tv_total_time);
        this.surfaceView = (SurfaceView) findViewById(R.id.sv_surfaceView);
        this.thumbNailView = (VideoThumbNailView) findViewById(R.id.tn_video_thumb_nail);
        LinearLayout textEditLayout = (LinearLayout) findViewById(R.id.ll_text);
        textEditLayout.setOnClickListener(this);
        LinearLayout imageEditLayout = (LinearLayout) findViewById(R.id.ll_image);
        imageEditLayout.setOnClickListener(this);
        stickerLayout = (StickerViewLayout) findViewById(R.id.svl_sticker_view_layout);
        // Tapping a sticker reopens the editor with that sticker's config as JSON under request
        // 2003, so the result replaces it rather than adding a new one.
        stickerLayout.setOnSelectedListener(bean -> {
            prepareUi();
            Intent intent = new Intent(this, SloganEditActivity.class);
            intent.putExtra("config", JSON.toJSONString(bean));
            startActivityForResult(intent, 2003);
        });
        // The presenter needs the path before the duration text is read and before initPlayer,
        // which reads the path back from the presenter.
        this.presenter.setVideoPath(videoPath);
        this.thumbNailView.setListener(this);
        this.thumbNailView.setThumbNailPaths(thumbnailPaths);
        this.totalTimeText.setText(this.presenter.getDurationText());
        initPlayer();
    }

    /**
     * Replaces the selected sticker with the re-rendered bitmap and edited config.
     */
    private void resetSticker(Bitmap bitmap, SloganConfigBean config) {
        Log.d("测", "resetSticker: " + bitmap + "==" + JSON.toJSONString(config, SerializerFeature.WriteClassName));
        stickerLayout.replaceSticker(bitmap, config);
    }

    private void exportWatermarkVideo() {
        showLoading(false);
        // The progress text starts at 0 and is refreshed from the FFmpeg listener as encoding
        // runs.
        showProgress(String.format(getString(R.string.add_logo_wait_execute), 0, "%"));
        BackgroundTask task = new BackgroundTask() {
            @Override
            protected void doInBackground() throws Exception {
                LinkedList stickers = stickerLayout.getStickerViewList();
                // With no stickers the task fails at once and the toast shows the failure message;
                // nothing is encoded.
                if (stickers.size() <= 0) {
                    fail(new Exception("请先添加水印图片或文字"));
                    return;
                }
                int videoWidth = VideoUtils.getVideoWidth(presenter.getVideoPath());
                int videoHeight = VideoUtils.getVideoHeight(presenter.getVideoPath());
                // Scales from on-screen surface pixels to video pixels; a 1920-pixel-wide video
                // shown in a 960-pixel-wide surface gives widthScale 2.
                float widthScale = (float) videoWidth / (float) surfaceView.getWidth();
                float heightScale = (float) videoHeight / (float) surfaceView.getHeight();
                String dirPath =getCacheDir().getAbsolutePath() + "/ffmpeg/";
                FileUtils.createOrExistsDir(dirPath);
                String outputPath = dirPath + TimeUtils.getNowMills() + ".mp4";
                ArrayList<StickerBean> stickerBeans = new ArrayList<>();
                for (Object view : stickers) {
                    // The class is compared exactly, so only items whose class is StickerView
                    // itself are exported.
                    if (view.getClass() == StickerView.class) {
                        StickerView stickerView = (StickerView) view;
                        StickerBean bean = stickerView.getStickerItem();
                        // A sticker dragged past the left or top edge is cropped to the visible
                        // part; x = -10 with width 100 becomes x = 0, width 90.
                        if (bean.x <0){
                            bean.width = bean.width + (int)bean.x;
                            bean.x = 0;
                        }
                        if (bean.y <0){
                            bean.height = bean.height + (int)bean.y;
                            bean.y = 0;
                        }
                        // After scaling, the origin is kept inside the frame. With scale 2, x = 0
                        // and width 90, x stays 0 and width becomes min(180, 1920) = 180.
                        bean.x = Math.min(bean.x *widthScale, videoWidth);
                        bean.y = Math.min(bean.y * heightScale, videoHeight);
                        // Width and height are also capped at the room left between the scaled
                        // origin and the right or bottom edge.
                        bean.width = Math.min((int) (bean.width * widthScale), (int) (videoWidth - bean.x));
                        bean.height = Math.min((int) (bean.height * heightScale), (int) (videoHeight - bean.y));
                        stickerBeans.add(bean);
                    }
                }
                int result = FFmpegUtils.getInstance().addWaterMark(presenter.getVideoPath(), outputPath, stickerBeans, new FFmpegListener() {
                    @Override
                    public void onProgress(float percent) {
                        // The listener may report progress off the main thread, so the text update
                        // is posted to the UI thread; 0.456 shows as 45.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showProgress(String.format(getString(R.string.add_logo_wait_execute), (int) (percent *100), "%"));
                            }
                        });
                    }
                });
                // -1 from addWaterMark means failure; any other value counts as success and the
                // output path is passed on.
                if (-1 == result) {
                    fail(new Exception("添加水印图片失败"));
                } else {
                    succeed(outputPath);
                }
            }
        };
        task.execute(new TaskCallback<String>() {
            @Override
            public void onSuccess(String result) {
                hideLoading();
                // The preview is opened with the exported file; when it returns RESULT_OK,
                // onActivityResult closes this screen too.
                PreviewVideoActivity.start(AddLogoActivity.this,result,"50002");
            }

            @Override
            public void onFailed(Exception e) {
                hideLoading();
                showToast(e.getMessage());
            }
        });
        TaskExecutor.getInstance().submit(task);
    }

    private void pickImage() {
        // The Boxing loader is given a Glide-backed image loader on each call, before the
        // single-image picker starts under request 2001.
        BoxingMediaLoader.getInstance().init(new GlideImageLoader());
        Boxing media = Boxing.of(new BoxingConfig(BoxingConfig.Mode.SINGLE_IMG));
        prepareUi();
        media.withIntent(this, BoxingActivity.class);
        media.start(this,2001);
    }

    @Override
    protected AddLogoPresenter createPresenter() {
        return new AddLogoPresenter();
    }

    /**
     * Builds and prepares a player only when none exists, so onResume can call it again after
     * onPause has released the old one.
     */
    public void initPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    prepared = true;
                    // Puts the first frame at position 0 once the player is ready.
                    mediaPlayer.seekTo(0);
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Played to the end: the next start begins at 0, not at a position saved earlier.
                    savedPosition = 0;
                    thumbNailView.resetPlayback();
                }
            });
            // prepare() blocks until the file is ready. On an IOException the error is shown and
            // the screen closes, as no later start, seek or pause can run on that player.
            try {
                mediaPlayer.setDataSource(presenter.getVideoPath());
                mediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
                showError("解析视频失败");
                finish();
            }
        }
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                mediaPlayer.setDisplay(holder);
                // A saved position means the surface is coming back, so the thumbnail strip and
                // the player both return to it; otherwise a prepared player just shows the start.
                if (savedPosition > 0) {
                    thumbNailView.restoreState(savedPosition, wasPlaying);
                    mediaPlayer.seekTo(savedPosition);
                } else if (mediaPlayer != null && prepared) {
                    mediaPlayer.seekTo(0);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // The position is saved only while playing. A paused player keeps the position
                // saved earlier; once onPause has released the player, the state it saved stays.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    wasPlaying = true;
                    savedPosition = getVideoCurrentPosition();
                    mediaPlayer.pause();
                } else if (mediaPlayer != null) {
                    wasPlaying = false;
                }
            }
        });
    }

    @Override
    public int getVideoCurrentPosition() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            return mediaPlayer.getCurrentPosition();
        } else if (savedPosition > 0) {
            return savedPosition;
        } else {
            return 0;
        }
    }

    @Override
    public int getVideoDuration() {
        return presenter.getDuration();
    }

    @Override
    public void seekTo(int pos) {
        if (mediaPlayer != null) {
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
                thumbNailView.startPlayback();
            }
            mediaPlayer.seekTo(pos);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2001) { //select local image
            List<BaseMedia> medias = Boxing.getResult(data);
            if (medias != null && medias.size() > 0) {
                // Only the first picked item is used; a null or empty result, such as a cancelled
                // picker, adds nothing.
                BaseMedia media = medias.get(0);
                LogUtils.d(media.getPath());
                addStickerFromPath(media.getPath());
            }
        } else if (requestCode == 2002) {
            // The editor returns the rendered bitmap under "bm" and its config as JSON. Any other
            // result code shows an error, while RESULT_SLOGAN with no data does nothing.
            if (resultCode == SloganEditActivity.RESULT_SLOGAN) {
                if (data != null) {
                    Parcelable parcelable = data.getParcelableExtra("bm");
                    String configJson = data.getStringExtra("config");
                    LogUtils.d(configJson);
                    SloganConfigBean sloganConfigBean = JSON.parseObject(configJson, SloganConfigBean.class);
                    addStickerFromBitmap((Bitmap) parcelable, sloganConfigBean);
                }
            } else {
                showError("生成水印图片失败");
            }
        } else if (requestCode == 2003) {
            // Same reply as request 2002, but it replaces the tapped sticker instead of adding
            // one.
            if (resultCode == SloganEditActivity.RESULT_SLOGAN) {
                if (data != null) {
                    Parcelable parcelable = data.getParcelableExtra("bm");
                    String configJson = data.getStringExtra("config");
                    LogUtils.d(configJson);
                    SloganConfigBean sloganConfigBean = JSON.parseObject(configJson, SloganConfigBean.class);
                    resetSticker((Bitmap) parcelable, sloganConfigBean);
                }
            } else {
                showError("生成水印图片失败");
            }
        } else if (requestCode == PreviewVideoActivity.REQUEST_PREVIEW){
            if (resultCode == RESULT_OK){
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                //返回
                prepareUi();
                this.presenter.unbindView(this);
                finish();
                break;
            case R.id.tv_top_right:
                exportWatermarkVideo();
                break;
            case R.id.ll_text:
                prepareUi();
                Intent intent = new Intent(this, SloganEditActivity.class);
                // An empty config asks the editor for a new sticker, unlike the tap path, which
                // passes the sticker's JSON.
                intent.putExtra("config", "");
                startActivityForResult(intent, 2002);
                break;
            case R.id.ll_image:
                pickImage();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTracker.add(this);
        setContentView(R.layout.activity_add_logo);
        // Without extras the screen closes before initViews runs, so thumbNailView stays null;
        // onDestroy checks for that.
        if (getIntent() == null || getIntent().getExtras() == null) {
            showError("解析视频失败");
            finish();
            return;
        }
        Bundle params = getIntent().getExtras();
        String videoPath = params.getString("video");
        ArrayList<String> thumbnailPaths = params.getStringArrayList("tns");

        // The thumbnail list from the extras is modified in place: two empty entries go in front
        // of the real thumbnails.
        thumbnailPaths.add(0, "");
        thumbnailPaths.add(0, "");
        initViews(videoPath, thumbnailPaths);
    }

    @Override
    protected void onDestroy() {
        // The player is released only while one still exists (onPause usually has released it);
        // the thumbnail strip and the presenter are released whenever the views were set up.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (thumbNailView != null) {
            thumbNailView.releaseResources();
            prepareUi();
            this.presenter.unbindView(this);
        }
        ActivityTracker.remove(this);
        super.onDestroy();
    }

    @Override
    public void run() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The position is read before pause, as getVideoCurrentPosition gives the live position
        // only while playing.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            wasPlaying = true;
            savedPosition = getVideoCurrentPosition();
            mediaPlayer.pause();
        } else {
           wasPlaying = false;
        }
        savedPosition = getVideoCurrentPosition();
        // The player is released on every pause and rebuilt by onResume; prepared is cleared so a
        // later surface callback does not seek an unready player.
        mediaPlayer.reset();
        mediaPlayer.release();
        mediaPlayer = null;
        prepared = false;

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the player only when onPause released it, and initPlayer attaches it to the
        // surface again.
        if (mediaPlayer == null) {
            initPlayer();
        }
    }

    @Override
    public void onVideoPause() {
        // Saving first matters because getVideoCurrentPosition returns the live position only
        // while the player is still playing.
        savedPosition = getVideoCurrentPosition();
        mediaPlayer.pause();
    }

    @Override
    public void onVideoStart() {
        // Resumes from the saved position; when none is saved, playback starts wherever the player
        // currently is.
        if (savedPosition > 0) {
            mediaPlayer.seekTo(savedPosition);
        }
        mediaPlayer.start();
    }

    public void showError(@NonNull String error) {
        showToast(error);
    }

}
