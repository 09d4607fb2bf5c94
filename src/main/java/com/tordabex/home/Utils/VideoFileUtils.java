/*
 * Decides whether a path names a video or image file from the text after its last dot, ignoring
 * case.
 */
package com.tordabex.home.Utils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class VideoFileUtils {
    private static final List<String> MEDIA = Arrays.asList("mp4", "3gp", "mov", "mkv", "avi", "flv",
            "webm", "m4v", "jpg", "jpeg", "png", "gif", "webp", "bmp");

    public static boolean isMediaFile(String path) {
        int dot = path == null ? -1 : path.lastIndexOf('.');
        // A null path or one with no dot gives false. "clip.MP4" checks "mp4" and gives true,
        // while "a.tar.gz" checks only "gz".
        return dot >= 0 && MEDIA.contains(path.substring(dot + 1).toLowerCase(Locale.US));
    }
}
