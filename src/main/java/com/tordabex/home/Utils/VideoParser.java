/*
 * The target file name comes from an md5 of the URL, so asking for the same link again writes to
 * the same file in the download folder. parse must be called on the main thread because it sets
 * the text directly before handing off.
 */
package com.tordabex.home.Utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.tordabex.async.task.pool.TaskExecutor;

import java.io.File;
import java.io.IOException;

import tk.link.LinkResolver;

/**
 * Resolves a TikTok share link through the link-resolving service and downloads the video to a
 * local file, writing the progress into a TextView. Results arrive on the main thread.
 */
public class VideoParser {

    public interface ParseListener {
        void onSuccess(String videoPath);

        void onError();
    }

    public interface ParseCallback extends ParseListener {
    }

    public static void parse(Activity activity, String url, ParseListener listener, TextView progressText) {
        Handler main = new Handler(Looper.getMainLooper());
        File out = new File(ClipboardUtils.getDownloadDir(activity) + "tk_" + VideoCache.md5(url) + ".mp4");
        progressText.setText("正在解析链接…");
        // The download runs on the shared task pool. Text updates and listener calls are posted
        // back through the main-thread handler.
        TaskExecutor.getInstance().submit(() -> {
            try {
                LinkResolver.download(url, out, percent -> main.post(() -> progressText.setText("正在下载 " + percent + "%")));
                main.post(() -> listener.onSuccess(out.getAbsolutePath()));
            } catch (IOException e) {
                // A failed download removes the partial file, so a later retry does not find stale
                // bytes.
                out.delete();
                main.post(listener::onError);
            }
        });
    }
}
