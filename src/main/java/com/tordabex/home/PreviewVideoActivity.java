/*
 * Plays the exported video named by the URL extra and, when save is tapped, copies it into the
 * watermark folder on a background task. The copy runs through BackgroundTask and TaskExecutor.
 * Its callback shows an error for a null path; otherwise it logs the CODE extra as an event, shows
 * the saved location and finishes with RESULT_OK. The player follows the activity lifecycle,
 * paused in onPause and released in onDestroy.
 */
package com.tordabex.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.StringUtils;
import com.loadodo.tkhelper.R;
import com.tordabex.async.task.pool.TaskExecutor;
import com.tordabex.home.Utils.DialogUtils;
import com.tordabex.home.Utils.EventLogger;
import com.tordabex.home.Utils.WatermarkFiles;
import com.tordabex.home.View.PreviewVideoView;
import com.tordabex.watermake.common.task.BackgroundTask;
import com.tordabex.watermake.common.task.TaskCallback;

/**
 * Preview of an exported video, started for result 55555: saving it to the album returns
 * RESULT_OK, so the editing screen closes too. The code is the analytics event of the save.
 */
public class PreviewVideoActivity extends AppCompatActivity {
    /**
     * Callers compare against this in onActivityResult.
     */
    public static final int REQUEST_PREVIEW = 55555;

    private PreviewVideoView previewVideoView;

    public static void start(Activity activity, String path, String code) {
        Intent intent = new Intent(activity, PreviewVideoActivity.class);
        intent.putExtra("URL", path);
        intent.putExtra("CODE", code);
        activity.startActivityForResult(intent, REQUEST_PREVIEW);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal_preview_video);
        previewVideoView = findViewById(R.id.preview_video_view);
        previewVideoView.setUrl(getIntent().getStringExtra("URL"));
        // The shared layout's home button is hidden on this screen.
        findViewById(R.id.tv_title_home_button).setVisibility(View.GONE);
        findViewById(R.id.iv_preview_video_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_save_to_album_button).setOnClickListener(v -> save());
    }

    private void save() {
        // The path is read from the Intent, so the file copied is the one passed to start.
        final String url = getIntent().getStringExtra("URL");
        BackgroundTask<String> task = new BackgroundTask<String>() {
            @Override
            protected void doInBackground() {
                // succeed hands the copy's returned path to the callback; a null path is treated
                // below as a read failure. execute registers the callback, and submit starts the
                // task.
                succeed(WatermarkFiles.copyToWatermarkDir(PreviewVideoActivity.this, url));
            }
        };
        task.execute(new TaskCallback<String>() {
            @Override
            public void onSuccess(String path) {
                // On a null path the screen stays open, so the user can try saving again.
                if (path == null) {
                    DialogUtils.showMessage(PreviewVideoActivity.this, "读取视频文件失败", Toast.LENGTH_SHORT);
                    return;
                }
                EventLogger.reportTalkingDataEvent(PreviewVideoActivity.this, getIntent().getStringExtra("CODE"), "保存视频");
                DialogUtils.showMessageWithDesc(PreviewVideoActivity.this, StringUtils.getString(R.string.add_logo_save_success),
                        String.format(StringUtils.getString(R.string.add_logo_save_path), path), Toast.LENGTH_SHORT);
                // RESULT_OK tells the caller the video was saved so it can close as well. Leaving
                // by the back icon keeps RESULT_CANCELED.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailed(Exception e) {
                // An exception from the task is shown as its toString text, and the screen stays
                // open.
                DialogUtils.showMessage(PreviewVideoActivity.this, e.toString(), Toast.LENGTH_SHORT);
            }
        });
        TaskExecutor.getInstance().submit(task);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing here stops playback whenever the screen leaves the foreground.
        previewVideoView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        previewVideoView.release();
    }
}
