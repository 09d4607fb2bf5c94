/*
 * Gathers small helpers for the video screens: clipboard access through blankj's ClipboardUtils, a
 * cache folder for downloads, pass-throughs to VideoParser, copying a finished file into the
 * public DCIM folder and the storage permission check. Several methods are aliases of one another,
 * so a change to the download location belongs in getDownloadDir alone.
 */
package com.tordabex.home.Utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.FileUtils;

import java.io.File;

/**
 * Clipboard text, the video download directory, link parsing and saving videos to the album.
 */
public class ClipboardUtils {

    /** The clipboard's text, "" when there is none. */
    public static String getClipboardText() {
        CharSequence text = com.blankj.utilcode.util.ClipboardUtils.getText();
        // The null check turns a missing clip into "", so callers can test its length without
        // checking for null first.
        return text == null ? "" : text.toString();
    }

    public static String readClipboard() {
        return getClipboardText();
    }

    public static void copyText(Context context, String text) {
        com.blankj.utilcode.util.ClipboardUtils.copyText(text);
    }

    /** Where videos are downloaded and cached; ends with a separator. */
    public static String getDownloadDir(Context context) {
        File dir = new File(context.getCacheDir(), "video");
        // mkdirs creates cache/video on first use and its result is not checked, so an existing
        // folder is fine.
        dir.mkdirs();
        // The trailing separator lets callers append a file name directly, as VideoParser does
        // with "tk_" plus a hash and ".mp4".
        return dir.getAbsolutePath() + File.separator;
    }

    public static String getCacheDirPath(Context context) {
        return getDownloadDir(context);
    }

    public static String getVideoCacheDir(Activity activity) {
        return getDownloadDir(activity);
    }

    public static void parse(Activity activity, String url, VideoParser.ParseListener listener, TextView progressText) {
        VideoParser.parse(activity, url, listener, progressText);
    }

    public static void parseVideo(Activity activity, String url, VideoParser.ParseCallback callback, TextView progressText) {
        // ParseCallback adds nothing to ParseListener, so both overloads end in the same
        // VideoParser.parse.
        VideoParser.parse(activity, url, callback, progressText);
    }

    /** Copies the video into the public album folder and has the media scanner index it. */
    public static void saveToAlbum(Activity activity, String path) {
        File src = new File(path);
        // The copy keeps the source file name inside a TkHelper folder under DCIM.
        File dst = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "TkHelper/" + src.getName());
        // The media scanner is told about the file only when the copy reports success, and a
        // failed copy gives no message.
        if (FileUtils.copy(src, dst)) {
            MediaScannerConnection.scanFile(activity, new String[]{dst.getAbsolutePath()}, null, null);
        }
    }

    /** True when storage may be written; otherwise asks for it (answer in onRequestPermissionsResult). */
    public static boolean checkPermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // 1001 is the request code that the activity's onRequestPermissionsResult receives along
        // with the answer.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1001);
        return false;
    }
}
