/*
 * Reads duration and frame size from a file's metadata and formats seconds as text. Each read
 * opens a new retriever and answers -1 when the value is missing or cannot be read.
 */
package com.tordabex.home.Utils;

import android.media.MediaMetadataRetriever;

import java.util.Locale;

public class VideoUtils {

    /** Duration in ms, -1 when the file cannot be read. */
    public static int getDuration(String path) {
        return readInt(path, MediaMetadataRetriever.METADATA_KEY_DURATION);
    }

    public static int getVideoWidth(String path) {
        return readInt(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
    }

    public static int getVideoHeight(String path) {
        return readInt(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
    }

    /** Index of the thumbnail selected first: the cover starts at the first frame. */
    public static int getThumbIndex(String videoPath) {
        return 0;
    }

    /** "mm:ss" */
    public static String formatTime(int seconds) {
        // Example: 125 seconds gives "02:05". Minutes are not capped at 59, so 6000 seconds gives
        // "100:00".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    private static int readInt(String path, int key) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String value = retriever.extractMetadata(key);
            return value == null ? -1 : Integer.parseInt(value);
        } catch (Exception e) {
            return -1;
        } finally {
            try {
                // Release frees the retriever's native resources on every path. Its own failures
                // are ignored so that the read result is still returned.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
