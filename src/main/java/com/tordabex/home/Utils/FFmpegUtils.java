/*
 * Turns each video tool's request into an ffmpeg argument list and sends every command through
 * run(). run() adds the common flags, deletes any old output, executes the command with FFmpegCmd
 * and turns output time into fractional progress. The single-filter tools share filter(), which
 * keeps the video streams and any audio and forces yuv420p pixels. Success means ffmpeg returned 0
 * and the output file now exists.
 */
package com.tordabex.home.Utils;

import com.ffmpeg.FFmpegCmd;
import com.tordabex.home.bean.StickerBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Builds the ffmpeg command lines of the video tools and runs them (blocking, on a worker thread).
 * Each call returns 0 on success and -1 on failure or when no output was written.
 */
public class FFmpegUtils {
    private static final FFmpegUtils INSTANCE = new FFmpegUtils();

    public static FFmpegUtils getInstance() {
        return INSTANCE;
    }

    /** Burns each sticker image into the video at its position and size (video pixels). */
    public int addWaterMark(String in, String out, ArrayList<StickerBean> stickers, FFmpegListener listener) {
        // Input 0 is the video and each usable sticker becomes the next input, so sticker n is
        // input n.
        List<String> args = new ArrayList<>(Arrays.asList("-i", in));
        StringBuilder graph = new StringBuilder();
        String last = "0:v";
        int n = 0;
        for (StickerBean s : stickers) {
            // Skipped stickers take no input number.
            if (s.path == null || s.width <= 0 || s.height <= 0) {
                continue;
            }
            n++;
            args.add("-i");
            args.add(s.path);
            // Each sticker is scaled and laid over the previous result, so two stickers give
            // "[1:v]scale=w:h[s1];[0:v][s1]overlay=x:y[v1];[2:v]scale=w:h[s2];[v1][s2]overlay=x:y[v2];".
            graph.append(String.format(Locale.US, "[%d:v]scale=%d:%d[s%d];[%s][s%d]overlay=%d:%d[v%d];",
                    n, s.width, s.height, n, last, n, (int) s.x, (int) s.y, n));
            last = "v" + n;
        }
        // Without a usable sticker there is no filter graph, so the call fails before ffmpeg
        // starts.
        if (n == 0) {
            return -1;
        }
        graph.setLength(graph.length() - 1);
        // "0:a?" keeps the audio when there is some and does not fail on silent videos. That audio
        // is copied, not re-encoded.
        args.addAll(Arrays.asList("-filter_complex", graph.toString(), "-map", "[" + last + "]",
                "-map", "0:a?", "-c:a", "copy", "-pix_fmt", "yuv420p", out));
        return run(args, in, out, listener);
    }

    /** Writes the frame at timeSec as a JPEG. */
    public int getThumbNailForSource(String video, String outJpg, float timeSec, FFmpegListener listener) {
        // Putting -ss before -i seeks before decoding, and Locale.US keeps a dot in the time. With
        // no timedBy, the only progress report is the final 1.
        return run(Arrays.asList("-ss", String.format(Locale.US, "%.3f", timeSec), "-i", video,
                "-frames:v", "1", "-q:v", "2", outJpg), null, outJpg, listener);
    }

    /**
     * Writes count frames spread evenly over the video into outDir, each named after its time in ms
     * ("<ms>.jpg"); returns their paths in time order (empty on failure).
     */
    public ArrayList<String> getThumbNails(String video, String outDir, int count, int durationMs, FFmpegListener listener) {
        ArrayList<String> paths = new ArrayList<>();
        // Example: 10 frames of a 20000 ms video give 0.5 fps. Math.max keeps a zero duration from
        // producing an infinite rate.
        float fps = count * 1000f / Math.max(durationMs, 1);
        int ret = run(Arrays.asList("-i", video, "-vf", String.format(Locale.US, "fps=%.4f:eof_action=pass,scale=120:-2", fps),
                "-frames:v", String.valueOf(count), outDir + "f%d.jpg"), video, outDir + "f1.jpg", listener);
        // Renaming stops at the first missing frame, so fewer than count paths can come back.
        for (int i = 1; ret == 0 && new File(outDir + "f" + i + ".jpg").exists(); i++) {
            // Each name is the frame time in ms: at 0.5 fps, frame 3 becomes (3 - 1) * 1000 / 0.5
            // = 4000.jpg.
            File named = new File(outDir + (long) ((i - 1) * 1000 / fps) + ".jpg");
            new File(outDir + "f" + i + ".jpg").renameTo(named);
            paths.add(named.getAbsolutePath());
        }
        return paths;
    }

    /** Copies the video into a new MP4 that carries the JPEG as its cover picture. */
    public int setCover(String video, String coverJpg, String out, FFmpegListener listener) {
        // All streams are copied unchanged. The image is added as a second video stream in mjpeg
        // marked attached_pic, which players show as the cover.
        return run(Arrays.asList("-i", video, "-i", coverJpg, "-map", "0", "-map", "1", "-c", "copy",
                "-c:v:1", "mjpeg", "-disposition:v:1", "attached_pic", out), video, out, listener);
    }

    public int mirror(String in, String out, FFmpegListener listener) {
        return filter(in, out, "hflip", null, listener);
    }

    public int reverse(String in, String out, FFmpegListener listener) {
        return filter(in, out, "reverse", "areverse", listener);
    }

    /** Turns the picture 90 degrees clockwise. */
    public int rotate(String in, String out, FFmpegListener listener) {
        return filter(in, out, "transpose=1", null, listener);
    }

    public int crop(String in, String out, int x, int y, int w, int h, FFmpegListener listener) {
        // ffmpeg's crop takes width:height:x:y, which is why the arguments are reordered.
        return filter(in, out, String.format(Locale.US, "crop=%d:%d:%d:%d", w, h, x, y), null, listener);
    }

    /** Blurs the logo rectangle away; delogo needs the area one pixel inside the frame. */
    public int removeLogo(String in, String out, int x, int y, int w, int h, FFmpegListener listener) {
        // Example for a 720x1280 video with x=0, y=0, w=800, h=50: x and y become 1, w becomes
        // min(800, 720 - 1 - 1) = 718, and h stays 50.
        int vw = VideoUtils.getVideoWidth(in), vh = VideoUtils.getVideoHeight(in);
        x = Math.max(1, Math.min(x, vw - 2));
        y = Math.max(1, Math.min(y, vh - 2));
        w = Math.max(1, Math.min(w, vw - 1 - x));
        h = Math.max(1, Math.min(h, vh - 1 - y));
        return filter(in, out, String.format(Locale.US, "delogo=x=%d:y=%d:w=%d:h=%d", x, y, w, h), null, listener);
    }

    private int filter(String in, String out, String vf, String af, FFmpegListener listener) {
        List<String> args = new ArrayList<>(Arrays.asList("-i", in, "-map", "0:v", "-map", "0:a?", "-vf", vf));
        args.addAll(af == null ? Arrays.asList("-c:a", "copy") : Arrays.asList("-af", af));
        args.addAll(Arrays.asList("-pix_fmt", "yuv420p", out));
        return run(args, in, out, listener);
    }

    /** Progress is the output time against the duration of timedBy (when known). */
    private int run(List<String> args, String timedBy, String out, FFmpegListener listener) {
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-y", "-hide_banner"));
        cmd.addAll(args);
        // Deleting first means a file left by an earlier run can never pass as this run's output.
        new File(out).delete();
        int duration = timedBy == null ? -1 : VideoUtils.getDuration(timedBy);
        int ret = FFmpegCmd.exec(cmd.toArray(new String[0]), timeMs -> {
            if (listener != null && duration > 0) {
                // Example: at 5000 ms of output on a 20000 ms video this reports 0.25, and the cap
                // stops any overshoot near the end.
                listener.onProgress(Math.min(1f, timeMs / (float) duration));
            }
        });
        if (ret == 0 && new File(out).exists() && listener != null) {
            listener.onProgress(1f);
        }
        return ret == 0 && new File(out).exists() ? 0 : -1;
    }
}
