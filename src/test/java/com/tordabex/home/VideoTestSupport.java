package com.tordabex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tordabex.bean.TokenBean;
import com.tordabex.common.AppConfig;
import com.tordabex.common.net.ConfigLoader;
import com.tordabex.testing.Backend;

import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.function.Supplier;

/** Tiny real clips made by the machine's ffmpeg, described to Robolectric's media shadows. */
final class VideoTestSupport {
    private VideoTestSupport() {
    }

    /** A fresh guest of the local backend (its token returned), with the app config and user loaded by the app's loaders. */
    static String signIn() {
        Backend.reset();
        TokenBean token = new TokenBean();
        token.setAccessToken(Backend.login());
        AppConfig.saveToken(token);
        boolean[] done = new boolean[2];
        ConfigLoader.loadAppConfig(null, () -> done[0] = true);
        ConfigLoader.load(null, () -> done[1] = true);
        assertTrue("config and user loaded", Backend.waitFor(() -> done[0] && done[1], 5000));
        return token.getAccessToken();
    }

    /** A 1 s, 10 fps test-pattern clip of the given size. */
    static String clip(File dir, String name, int width, int height) {
        File out = new File(dir, name);
        ffmpeg("-f", "lavfi", "-i", "testsrc=s=" + width + "x" + height + ":d=1:r=10", "-pix_fmt", "yuv420p", out.getPath());
        return out.getAbsolutePath();
    }

    static String png(File dir, String name) {
        File out = new File(dir, name);
        ffmpeg("-f", "lavfi", "-i", "color=c=red:s=16x16", "-frames:v", "1", out.getPath());
        return out.getAbsolutePath();
    }

    /** Tells the host's media shadows what the file holds (duration may differ from the real one). */
    static void describe(String path, int durationMs, int width, int height) {
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(width));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(height));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }

    /** "WxH" of the first video stream, read by ffprobe. */
    static String size(String path) {
        return run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries", "stream=width,height",
                "-of", "csv=s=x:p=0", path).trim();
    }

    static void ffmpeg(String... args) {
        ArrayList<String> cmd = new ArrayList<>();
        Collections.addAll(cmd, "ffmpeg", "-v", "error", "-y");
        Collections.addAll(cmd, args);
        run(cmd.toArray(new String[0]));
    }

    private static String run(String... cmd) {
        try {
            Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            String out = new String(p.getInputStream().readAllBytes());
            assertEquals(out, 0, p.waitFor());
            return out;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Idles the main looper until the value appears (bounded: ffmpeg runs on worker threads). */
    static <T> T waitFor(Supplier<T> value) {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.get();
            if (v != null && !Boolean.FALSE.equals(v)) {
                return v;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    static Intent nextStarted(Activity activity) {
        return waitFor(() -> shadowOf(activity).getNextStartedActivity());
    }

    static void layout(View v, int w, int h) {
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, w, h);
    }

    /** Taps row i of a list (laid out first when the host has not laid it out). */
    static void clickRow(RecyclerView list, int i) {
        if (list.getChildCount() == 0) {
            layout(list, 720, 1200);
        }
        list.findViewHolderForAdapterPosition(i).itemView.performClick();
    }
}
