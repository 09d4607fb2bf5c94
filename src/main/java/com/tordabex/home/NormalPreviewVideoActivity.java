/*
 * Plays a preview of the video at the URL extra in portrait mode, with an optional cover image
 * from IMG_URL laid over the player until the user taps it. PreviewVideoView reports layout
 * changes and readiness through its listener, and while the cover is visible the activity keeps it
 * sized to match the player. The save button copies the source into the watermark directory on a
 * background task and reports the saved path or an error as a short message. The title button
 * clears the cache and returns to the first tab of NewMainActivity.
 */
package com.tordabex.home;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.tordabex.tools.ActivityTracker;
import com.tordabex.async.task.pool.TaskExecutor;
import com.tordabex.home.Utils.CacheCleaner;
import com.tordabex.home.Utils.DialogUtils;
import com.tordabex.home.Utils.WatermarkFiles;
import com.tordabex.home.View.PreviewVideoView;
import com.tordabex.watermake.common.task.BackgroundTask;
import com.tordabex.watermake.common.task.TaskCallback;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.loadodo.tkhelper.R;

public class NormalPreviewVideoActivity extends AppCompatActivity {

    private ImageView backButton;
    private TextView titleHomeButton;
    private PreviewVideoView previewVideoView;
    private RelativeLayout coverLayout;
    private ImageView coverImage;
    /**
     * Last player layout applied to the cover; when it is non-null, onPrepared does not set up the
     * cover again.
     */
    private RelativeLayout.LayoutParams coverLayoutParams; // 保存封面布局参数
    private TextView saveToAlbumButton;
    private String videoUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTracker.add(this);
        setContentView(R.layout.activity_normal_preview_video);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //只能是竖屏
        BarUtils.setStatusBarLightMode(this, false);
        BarUtils.transparentStatusBar(this);

        initView();
    }

    private void initView() {
        backButton = findViewById(R.id.iv_preview_video_back);
        titleHomeButton = findViewById(R.id.tv_title_home_button);

        previewVideoView = findViewById(R.id.preview_video_view);
        coverLayout = findViewById(R.id.rl_cover_layout);
        coverImage = findViewById(R.id.iv_cover_img);

        saveToAlbumButton = findViewById(R.id.tv_save_to_album_button);

        // The same URL is used both for playback and as the source path for saving.
        videoUrl = getIntent().getStringExtra("URL");
        previewVideoView.setUrl(videoUrl);

        setupPlayer();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (previewVideoView != null) {
                    previewVideoView.release();
                }
                finish();
            }
        });
        titleHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openHome();
            }
        });

        saveToAlbumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveVideoToAlbum();
            }
        });
    }

    private void setupPlayer() {

        String imgUrl = getIntent().getStringExtra("IMG_URL");

        // Without IMG_URL no listener is set, so no cover is ever shown and the player is used
        // alone.
        if (!TextUtils.isEmpty(imgUrl)) {
            previewVideoView.setPlayerListener(new PreviewVideoView.PlayerListener() {
                @Override
                public void onLayoutChanged(RelativeLayout.LayoutParams params) {

                    // Layout changes are mirrored only while the cover is showing, so a hidden
                    // cover keeps no stale size.
                    if (coverLayout.getVisibility() == View.VISIBLE) {
                        coverLayout.setLayoutParams(params);
                        coverLayoutParams = params;
                    }
                }

                @Override
                public void onCoverHidden() {
                    coverLayout.setVisibility(View.GONE);
                }

                @Override
                public void onPrepared() {
                    // The cover is set up only while no layout has been recorded for it, so it is
                    // not loaded again once it has been sized.
                    if (coverLayoutParams == null) {

                        Glide.with(NormalPreviewVideoActivity.this).load(imgUrl).into(coverImage);
                        coverLayout.setVisibility(View.VISIBLE);

                        coverLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tapping the cover hides it and starts playback, so the video
                                // does not start before the tap.
                                coverLayout.setVisibility(View.GONE);
                                previewVideoView.play();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Creates the watermark directory first, then copies on a TaskExecutor thread; a null path
     * from copyToWatermarkDir is reported as a read failure, and any thrown exception is shown by
     * its text.
     */
    private void saveVideoToAlbum() {

        /* 创建水印保存目录 */
        FileUtils.createOrExistsDir(WatermarkFiles.getWatermarkDir());

        final String sourcePath = videoUrl;
        BackgroundTask saveTask = new BackgroundTask() {
            @Override
            protected void doInBackground() throws Exception {
                String path = WatermarkFiles.copyToWatermarkDir(NormalPreviewVideoActivity.this, sourcePath);
                setResult(path);
            }
        };

        TaskCallback<String> saveCallback = new TaskCallback<String>() {

            @Override
            public void onSuccess(String path) {
                if (path == null) {
                    showResult(2, "读取视频文件失败", null);
                    return;
                }
                // The save-path string resource is used as a format, with the copied file's path
                // filled in.
                String desc = String.format(StringUtils.getString(R.string.add_logo_save_path), path);
                showResult(1, StringUtils.getString(R.string.add_logo_save_success), desc);

            }

            @Override
            public void onFailed(Exception e) {
                showResult(2, e.toString(), null);
            }
        };
        saveTask.setCallback(saveCallback);
        TaskExecutor.getInstance().execute(saveTask);
    }

    /**
     * Opens the preview without a cover; use launchWithImage to pass IMG_URL as well.
     */
    public static void launch(Context context, String videoUrl) {
        Intent intent = new Intent(context, NormalPreviewVideoActivity.class);
        intent.putExtra("URL", videoUrl);
        context.startActivity(intent);
    }

    public static void launchWithImage(Context context, String videoUrl, String imgUrl) {
        Intent intent = new Intent(context, NormalPreviewVideoActivity.class);
        intent.putExtra("URL", videoUrl);
        intent.putExtra("IMG_URL", imgUrl);
        context.startActivity(intent);
    }

    private void openHome() {
        CacheCleaner.clear(this);
        Intent intent = new Intent(this, NewMainActivity.class);
        intent.putExtra("new_flag_tab_index", 0);
        // CLEAR_TOP removes the activities above an existing NewMainActivity instance, and the
        // extra selects tab 0.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * State 1 means success and 2 failure; any other value shows nothing. A null desc shows the
     * message alone.
     */
    private void showResult(int state, String msg, String desc) {

        if (state == 1 || state == 2) { // 成功或失败
            if (desc == null) { // 没有描述时只展示消息
                DialogUtils.showMessage(this, msg, Toast.LENGTH_SHORT);
            } else {
                DialogUtils.showMessageWithDesc(this, msg, desc, Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released here as well as in the back button handler, because other exits
        // skip that handler.
        previewVideoView.release();
        ActivityTracker.remove(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        previewVideoView.pause();
        // Hiding the cover on pause means it is not shown again when the user comes back, since
        // onPrepared only rebuilds it while coverLayoutParams is null.
        coverLayout.setVisibility(View.GONE);
    }
}
