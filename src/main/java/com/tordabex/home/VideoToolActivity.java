/*
 * Subclasses supply a title and runTool. The base class lays out the screen and previews the video
 * passed in through open(). On Done it runs runTool on a worker thread while a non-cancelable
 * dialog shows progress. Outputs are named after the current millisecond under cache/ffmpeg/, the
 * folder CacheCleaner removes. A successful result opens the preview screen, while a failure shows
 * a toast.
 */
package com.tordabex.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.loadodo.tkhelper.R;
import com.tordabex.async.task.pool.TaskExecutor;
import com.tordabex.home.Utils.FFmpegListener;
import com.tordabex.home.View.PreviewVideoView;
import com.tordabex.home.dialog.ProgressDialog;
import com.tordabex.watermake.common.task.BackgroundTask;
import com.tordabex.watermake.common.task.TaskCallback;

/**
 * A one-step video tool: shows the video of extra "video", runs its one ffmpeg operation into the
 * cache and opens the result in NormalPreviewVideoActivity.
 */
public abstract class VideoToolActivity extends AppCompatActivity {
    /**
     * Read once in onCreate from the "video" extra, and null when that extra is missing.
     */
    protected String videoPath;
    protected PreviewVideoView previewVideoView;
    private ProgressDialog progressDialog;

    protected abstract String toolTitle();

    /** Writes the processed video to out; -1 on failure. Runs on a worker thread. */
    protected abstract int runTool(String in, String out, FFmpegListener listener);

    static void open(Context context, Class<? extends VideoToolActivity> tool, String videoPath) {
        // The path travels as the "video" extra, which onCreate reads back.
        Intent intent = new Intent(context, tool);
        intent.putExtra("video", videoPath);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_tool);
        videoPath = getIntent().getStringExtra("video");
        ((TextView) findViewById(R.id.tv_tool_title)).setText(toolTitle());
        findViewById(R.id.iv_tool_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_tool_done).setOnClickListener(v -> process());
        previewVideoView = findViewById(R.id.pv_tool_video);
        previewVideoView.setUrl(videoPath);
        progressDialog = new ProgressDialog(this);
    }

    private void process() {
        progressDialog.show();
        // Made non-cancelable while the command runs, so only the success or failure callback
        // closes it.
        progressDialog.setProgressCancelable(false);
        // The string resource is formatted with the percent and a literal "%" passed as an
        // argument.
        progressDialog.setMessage(String.format(getString(R.string.video_tool_progress), 0, "%"));
        BackgroundTask<String> task = new BackgroundTask<String>() {
            @Override
            protected void doInBackground() {
                String dir = getCacheDir().getAbsolutePath() + "/ffmpeg/";
                // The folder is created again on each run because CacheCleaner deletes that path.
                FileUtils.createOrExistsDir(dir);
                String out = dir + TimeUtils.getNowMills() + ".mp4";
                int ret = runTool(videoPath, out, percent -> runOnUiThread(() -> progressDialog.setMessage(
                        String.format(getString(R.string.video_tool_progress), (int) (percent * 100), "%"))));
                // Only -1 is treated as failure; any other value delivers the output path.
                if (ret == -1) {
                    fail(new Exception("操作失败"));
                } else {
                    succeed(out);
                }
            }
        };
        // The callback is attached before the task is handed to the pool.
        task.execute(new TaskCallback<String>() {
            @Override
            public void onSuccess(String result) {
                progressDialog.dismiss();
                NormalPreviewVideoActivity.launch(VideoToolActivity.this, result);
            }

            @Override
            public void onFailed(Exception e) {
                progressDialog.dismiss();
                ToastUtils.showShort(e.getMessage());
            }
        });
        TaskExecutor.getInstance().submit(task);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops whenever the screen is hidden.
        previewVideoView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the preview player once the screen goes away for good.
        previewVideoView.release();
    }
}
