/*
 * Removes the ffmpeg output folder that VideoToolActivity writes into and the thumbnail folder,
 * while the download folder under cache/video is kept.
 */
package com.tordabex.home.Utils;

import android.content.Context;

import com.blankj.utilcode.util.FileUtils;

/** Deletes the temporary ffmpeg outputs and thumbnails under the cache directory. */
public class CacheCleaner {
    public static void clear(Context context) {
        FileUtils.delete(context.getCacheDir().getAbsolutePath() + "/ffmpeg/");
        FileUtils.delete(context.getCacheDir().getAbsolutePath() + "/thumb/");
    }
}
