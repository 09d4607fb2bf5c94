/*
 * Reverses a video by passing the input path, output path and listener from VideoToolActivity to
 * FFmpegUtils.reverse and returning its result.
 */
package com.tordabex.home;

import android.content.Context;

import com.tordabex.home.Utils.FFmpegListener;
import com.tordabex.home.Utils.FFmpegUtils;

public class ReverseVideoActivity extends VideoToolActivity {

    public static void start(Context context, String videoPath) {
        open(context, ReverseVideoActivity.class, videoPath);
    }

    @Override
    protected String toolTitle() {
        return "视频倒放";
    }

    @Override
    protected int runTool(String in, String out, FFmpegListener listener) {
        return FFmpegUtils.getInstance().reverse(in, out, listener);
    }
}
