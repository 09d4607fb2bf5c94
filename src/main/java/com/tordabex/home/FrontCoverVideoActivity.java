/*
 * Lets the user pick a video's cover frame and produces a copy of the video with that cover. The
 * intent supplies a video URL and a list of thumbnail URLs. Touching the thumbnail strip updates
 * coverTime and seeks a MediaPlayer that draws on a SurfaceView. The done button runs two chained
 * background FFmpeg jobs. The first extracts a JPEG at coverTime, and the second, started only
 * when the first succeeds, writes a new MP4 with that image as cover. The preview page then opens
 * with both paths. A progress dialog shows percentages from both jobs, and onDestroy releases the
 * players.
 */
package com.tordabex.home;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.tordabex.async.task.pool.TaskExecutor;
import com.tordabex.tools.ActivityTracker;
import com.tordabex.home.Utils.CacheCleaner;
import com.tordabex.home.Utils.DensityUtil;
import com.tordabex.home.Utils.FFmpegListener;
import com.tordabex.home.Utils.FFmpegUtils;
import com.tordabex.home.Utils.VideoUtils;
import com.tordabex.home.View.FrontCoverThumbNailView;
import com.tordabex.home.View.ext.widget.player.BasePlayer;
import com.tordabex.home.dialog.ProgressDialog;
import com.tordabex.watermake.common.task.BackgroundTask;
import com.tordabex.watermake.common.task.TaskCallback;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.android.exoplayer2.ui.PlayerView;
import com.loadodo.tkhelper.R;

import java.util.ArrayList;
import java.util.concurrent.ScheduledFuture;

/**
 * 设置封面页面.
 */
public class FrontCoverVideoActivity extends AppCompatActivity implements Runnable {

    private FrontCoverThumbNailView thumbNailView;
    private TextView doneButton;
    private ImageView backButton;
    private SurfaceView surfaceView;
    private MediaPlayer mediaPlayer;
    private ArrayList<String> thumbUrls;
    private String videoUrl;
    /**
     * Written on a worker thread by the second job and read in its success callback when the
     * preview is launched.
     */
    private String coverPath;
    /**
     * Seconds into the video, kept as a float; used for seeking and as the FFmpeg extraction time.
     * 0 means the first frame.
     */
    private float coverTime = 0;
    private int thumbIndex;
    private ProgressDialog progressDialog;
    private PlayerView thumbPlayer;
    private BasePlayer playerController;
    private ScheduledFuture progressTask;

    /**
     * 使用默认配置，避免系统设置（如字体缩放）影响界面.
     */
    @Override
    public Resources getResources() {
        // Builds a fresh default Configuration on every call and applies it, so user settings such
        // as font scale never reach this page's resources.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTracker.register(this);
        setContentView(R.layout.activity_front_cover_video);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        BarUtils.setStatusBarLightMode(this, false);
        BarUtils.transparentStatusBar(this);
        // findViews must run first because initData registers callbacks on thumbNailView and
        // surfaceView.
        findViews();
        initData();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseMediaPlayer();
        releaseThumbPlayer();
        CacheCleaner.clear(this);
        ActivityTracker.unregister(this);
    }

    /**
     * 生成封面.
     */
    private void generateCover() {
        // Non-cancelable, so the user cannot dismiss the dialog while FFmpeg writes files.
        showProgress(false);
        updateProgressText(String.format(getString(R.string.front_cover_video_get_img_tips), 0, "%"));
        BackgroundTask task = new BackgroundTask() {
            @Override
            protected void doInBackground() throws Exception {
                // Both steps write under the cache directory and name files with TimeUtils.getNowMills(), so each
                // run produces new files.
                String outputDir = getCacheDir().getAbsolutePath() + "/ffmpeg/";
                FileUtils.createOrExistsDir(outputDir);
                String outPath = outputDir + TimeUtils.getNowMills() + ".jpg";
                // A return of -1 counts as failure; any other value counts as success, and outPath
                // is passed on.
                int ret = FFmpegUtils.getInstance().getThumbNailForSource(videoUrl, outPath, coverTime, new FFmpegListener() {
                    @Override
                    public void onProgress(final float progress) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The listener runs off the UI thread, so the text is posted. A
                                // progress of 0.456 becomes (int) 45.6 = 45, shown with the "%"
                                // argument.
                                updateProgressText(String.format(getString(R.string.front_cover_video_get_img_tips), (int) (progress * 100), "%"));
                            }
                        });
                    }
                });
                if (ret == -1) {
                    fail(new Exception("操作失败"));
                } else {
                    succeed(outPath);
                }
            }
        };
        // The callback is attached before the task goes to TaskExecutor. The second job is built
        // only inside onSuccess, so a failed extraction never starts the cover job.
        task.execute(new TaskCallback<String>() {
            @Override
            public void onSuccess(final String path) {
                BackgroundTask coverTask = new BackgroundTask() {
                    @Override
                    protected void doInBackground() throws Exception {
                        coverPath = path;

                        String outputDir = getCacheDir().getAbsolutePath() + "/ffmpeg/";
                        FileUtils.createOrExistsDir(outputDir);
                        String outPath = outputDir + TimeUtils.getNowMills() + ".mp4";
                        int ret = FFmpegUtils.getInstance().setCover(videoUrl, path, outPath, new FFmpegListener() {
                            @Override
                            public void onProgress(final float progress) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateProgressText(String.format(getString(R.string.front_cover_video_set_cover_tips), (int) (progress * 100), "%"));
                                    }
                                });
                            }
                        });
                        if (ret == -1) {
                            fail(new Exception("操作失败"));
                        } else {
                            succeed(outPath);
                        }
                    }
                };
                coverTask.execute(new TaskCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        dismissProgress();
                        // The preview gets the new MP4 and the extracted cover image; this page
                        // stays open behind it.
                        NormalPreviewVideoActivity.launchWithImage(FrontCoverVideoActivity.this, result, coverPath);
                    }

                    @Override
                    public void onFailed(Exception e) {
                        dismissProgress();
                        ToastUtils.showShort(e.getMessage());
                    }
                });
                TaskExecutor.getInstance().submit(coverTask);
            }

            @Override
            public void onFailed(Exception e) {
                dismissProgress();
                ToastUtils.showShort(e.getMessage());
            }
        });
        TaskExecutor.getInstance().submit(task);
    }

    /**
     * The dialog is released only when it was showing; a dialog that is not showing is left as is.
     */
    private void dismissProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog.release();
            }
        }
    }

    /**
     * Progress posted while the dialog is not showing is dropped.
     */
    private void updateProgressText(String msg) {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.setMessage(msg);
            }
        }
    }

    private void showProgress(boolean cancelable) {
        if (progressDialog != null) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
                progressDialog.setProgressCancelable(cancelable);
            }
        }
    }

    /**
     * 初始化数据.
     */
    private void initData() {
        progressDialog = new ProgressDialog(this);
        // The keys match the extras written by start().
        videoUrl = getIntent().getStringExtra("URL");
        thumbUrls = getIntent().getStringArrayListExtra("TNS");
        thumbIndex = VideoUtils.getThumbIndex(videoUrl);
        // Each callback updates coverTime, but only user-driven changes seek the player.
        // Programmatic positions still change the frame that will be extracted.
        thumbNailView.setThumbs(thumbUrls, thumbIndex, (position, fromUser) -> {
            coverTime = position;
            if (mediaPlayer != null && fromUser) {
                // The fractional part is kept, so 12.7 s seeks to 12700 ms, the frame the cover
                // is cut at.
                mediaPlayer.seekTo((int) (position * 1000));
            }
        });
        initSurface();
        initMediaPlayer();
        // noop has an empty body; this call has no effect.
        noop();
    }

    private void bindListeners() {
        backButton.setOnClickListener(view -> finish());
        doneButton.setOnClickListener(view -> generateCover());
    }

    /**
     * Completion pauses and rewinds through resetPlayback. prepare() runs synchronously on the
     * calling thread. A failure there is only printed, leaving the player unprepared.
     */
    private void initMediaPlayer() {
        mediaPlayer = new MediaPlayer();
        //视频加载播放完毕监听器
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                resetPlayback();
            }

        });

        //视频播放异常中断数据监听器
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning false makes MediaPlayer call the completion listener after an error,
                // which rewinds the video to 0.
                return false;
            }

        });

        //视频播放信息监听器
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {

            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return false;
            }

        });

        //视频播放准备监听器
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer.seekTo(0);
            }
        });

        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {

            }
        });
        try {
            mediaPlayer.setDataSource(videoUrl);
            mediaPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initSurface() {
        // Keeps the surface behind the window so the activity's other views draw over the video.
        surfaceView.setZOrderOnTop(false);
        surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // When the surface is created again, for example on return to this page, the
                // player is recreated if it was nulled and the chosen frame is restored.
                if (mediaPlayer == null) initMediaPlayer();
                mediaPlayer.setDisplay(holder);
                if (coverTime > 0) {
                    mediaPlayer.seekTo((int) (coverTime * 1000));
                } else {
                    if (mediaPlayer != null) {
                        mediaPlayer.seekTo(0);
                    }
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                adjustVideoSize();
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

            }
        });
    }

    /**
     * Fits the video inside the surface while keeping its aspect ratio, using the larger of the
     * two size ratios. Example: a 1080x1920 video on a 720x1000 surface gives ratios 1.5 and 1.92.
     * The scale is 1.92, so the view becomes 563x1000, centered. Setting these params can fire
     * surfaceChanged again, and recomputing on 563x1000 gives the same size.
     */
    private void adjustVideoSize() {
        int videoWidth = mediaPlayer.getVideoWidth();
        int videoHeight = mediaPlayer.getVideoHeight();

        int surfaceWidth = surfaceView.getWidth();
        int surfaceHeight = surfaceView.getHeight();

        float resultScale = Math.max((float) videoWidth / surfaceWidth, (float) videoHeight / surfaceHeight);
        // Math.ceil rounds up, so 562.5 becomes 563 and the fitted view is never narrower than the
        // scaled video.
        int realWidth = (int) Math.ceil(videoWidth / resultScale);
        int realHeight = (int) Math.ceil(videoHeight / resultScale);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(realWidth, realHeight);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        surfaceView.setLayoutParams(params);
    }

    private void findViews() {
        backButton = findViewById(R.id.iv_front_cover_video_back);
        doneButton = findViewById(R.id.tv_title_done_button);
        surfaceView = findViewById(R.id.sv_surfaceView);
        thumbNailView = findViewById(R.id.custom_nail_view);
        thumbPlayer = findViewById(R.id.thumbPlayer);
    }

    /**
     * Listeners are detached before reset, so no callbacks run during teardown. Nulling the field
     * lets surfaceCreated build a new player. Exceptions during release are ignored.
     */
    private void releaseMediaPlayer() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.setOnCompletionListener(null);
                mediaPlayer.setOnPreparedListener(null);
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {

        }
    }

    /**
     * cancel(true) interrupts the scheduled task if it is running, before the player controller is
     * released.
     */
    private void releaseThumbPlayer() {
        if (progressTask != null) {
            progressTask.cancel(true);
        }
        if (playerController != null) {
            playerController.release();
            playerController = null;
        }
    }

    /**
     * Leaves the player paused at the start after playback completes.
     */
    private void resetPlayback() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        mediaPlayer.seekTo(0);
    }

    /**
     * Writes the "URL" and "TNS" extras that initData reads.
     */
    public static void start(Context context, String url, ArrayList<String> thumbNailUrls) {
        Intent intent = new Intent(context, FrontCoverVideoActivity.class);
        intent.putExtra("URL", url);
        intent.putStringArrayListExtra("TNS", thumbNailUrls);
        context.startActivity(intent);
    }

    /**
     * 空方法.
     */
    private void noop() {

    }

    @Override
    public void run() {
        // Does nothing unless the controller is ready and the player renders through a
        // TextureView. It then copies a 45x45 dp bitmap of the current frame into the thumbnail
        // view. Capture errors are ignored.
        if (playerController != null && playerController.isReady()) {
            if (thumbPlayer != null && thumbPlayer.getVideoSurfaceView() != null && thumbPlayer.getVideoSurfaceView() instanceof TextureView) {
                try {
                    Bitmap bitmap = ((TextureView) thumbPlayer.getVideoSurfaceView()).getBitmap(DensityUtil.dp2px(this, 45), DensityUtil.dp2px(this, 45));
                    thumbNailView.setBitmap(bitmap);
                } catch (Exception e) {
                }
            }
        }
    }

}
