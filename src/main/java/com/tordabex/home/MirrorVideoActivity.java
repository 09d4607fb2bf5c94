/*
 * Mirrors a video by passing the input path, output path and listener from VideoToolActivity to
 * FFmpegUtils.mirror and returning its result.
 */
package com.tordabex.home;

import android.content.Context;

import com.tordabex.home.Utils.FFmpegListener;
import com.tordabex.home.Utils.FFmpegUtils;

public class MirrorVideoActivity extends VideoToolActivity {

    public static void start(Context context, String videoPath) {
        open(context, MirrorVideoActivity.class, videoPath);
    }

    @Override
    protected String toolTitle() {
        return "视频镜像";
    }

    @Override
    protected int runTool(String in, String out, FFmpegListener listener) {
        return FFmpegUtils.getInstance().mirror(in, out, listener);
    }
}
