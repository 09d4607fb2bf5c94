/*
 * Lists and fills a TkWaterMark folder under the public Pictures directory, and registers each
 * copied file with the media scanner.
 */
package com.tordabex.home.Utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.text.TextUtils;

import com.tordabex.home.bean.HomeFildeBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WatermarkFiles {
    private static final String WATERMARK_DIR = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/TkWaterMark";

    public static String getWatermarkDir() {
        return WATERMARK_DIR;
    }

    public static List<HomeFildeBean> listWatermarkFiles(String dir) {
        List<HomeFildeBean> fileBeans = new ArrayList<>();
        if (TextUtils.isEmpty(dir)) {
            // null, not an empty list, signals an empty path, a missing directory or a failed
            // listing, so callers must check for it.
            return null;
        }
        File file = new File(dir);
        if (!file.exists()) {
            return null;
        }
        File[] files = file.listFiles();
        if (files == null) {
            return null;
        }
        // Walking backwards reverses the order listFiles returned, and that order is not
        // guaranteed.
        for (int i = files.length - 1; i >= 0; i--) {
            if (VideoFileUtils.isMediaFile(files[i].getAbsolutePath())) {
                HomeFildeBean bean = new HomeFildeBean(files[i].getName(), files[i].getAbsolutePath());
                fileBeans.add(bean);
            }
        }
        return fileBeans;
    }

    public static String copyToWatermarkDir(Context context, String srcFile) {
        if (TextUtils.isEmpty(srcFile)) {
            return null;
        }
        File file = new File(srcFile);
        if (!file.exists()) {
            return null;
        }
        if (!com.blankj.utilcode.util.FileUtils.isDir(WATERMARK_DIR)) {
            com.blankj.utilcode.util.FileUtils.createOrExistsDir(WATERMARK_DIR);
        }
        // The copy keeps the source file name. scanFile then makes it visible to gallery apps
        // without waiting for a rescan.
        File target = new File(WATERMARK_DIR + "/" + file.getName());
        com.blankj.utilcode.util.FileUtils.copy(file, target);
        MediaScannerConnection.scanFile(context, new String[]{target.getPath()}, null, null);
        return target.getAbsolutePath();
    }
}
