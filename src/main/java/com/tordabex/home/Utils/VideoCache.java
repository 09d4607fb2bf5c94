/*
 * Downloads a remote video once into the app's download directory, naming it by the MD5 hex of its
 * URL, so a URL always maps to the same file. cacheVideo does nothing when the .mp4 already
 * exists. Otherwise it fetches to a .temp file through OkGo and renames that file into place on
 * success. The first URL cached successfully is remembered in SPUtils under
 * "pref_key_play_http_url", and later downloads do not replace it.
 */
package com.tordabex.home.Utils;

import android.text.TextUtils;
import android.util.Log;

import com.tordabex.AssistantApp;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class VideoCache {
    private VideoCache() {
    }

    public static String md5(String string) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset. Every Java platform must provide MD5, so
            // the checked exception is rethrown unchecked.
            byte[] digest = md.digest(string.getBytes());
            return bytesToHex(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String bytesToHex(byte[] bytes) {
        StringBuffer md5str = new StringBuffer();
        //把数组每一字节换成16进制连成md5字符串
        int digital;
        for (int i = 0; i < bytes.length; i++) {
            // Bytes are signed, so -5 becomes 251 and prints "fb". 10 prints "a" and gets a
            // leading "0" to make "0a", which keeps 32 hex characters for a 16-byte digest.
            digital = bytes[i];

            if (digital < 0) {
                digital += 256;
            }
            if (digital < 16) {
                md5str.append("0");
            }
            md5str.append(Integer.toHexString(digital));
        }
        return md5str.toString();
    }

    private static volatile VideoCache instance = null;

    public static VideoCache getInstance() {
        if (instance == null) {
            synchronized (VideoCache.class) {
                if (instance == null) {
                    instance = new VideoCache();
                }
            }
        }
        return instance;
    }

    private final String tag = VideoCache.class.getSimpleName();
    public boolean isEnabled() {
        return true;
    }

    private File getVideoFile(String url) {
        String fileName = md5(url) + ".mp4";
        String saveDir = ClipboardUtils.getDownloadDir(AssistantApp.getApp());

        // The file name is appended straight to the directory string, with no separator added
        // here.
        return new File(saveDir + fileName);
    }

    public void cacheVideo(String httpUrl) {
        if (TextUtils.isEmpty(httpUrl)) {
            return;
        }

        File target = getVideoFile(httpUrl);
        if (target.exists()) {
            Log.e(tag, "cur file exit and play");
        } else {
            String preHttpUrl = com.blankj.utilcode.util.SPUtils.getInstance().getString("pref_key_play_http_url", "");
            // These branches only log whether the earlier URL's file is present; the download goes
            // ahead either way.
            if (!TextUtils.isEmpty(preHttpUrl)) {
                if (getVideoFile(preHttpUrl).exists()) {
                    Log.e(tag, "preFile exits and play");
                } else {
                    Log.e(tag, "preFile not exits");
                }
            } else {
                Log.e(tag, "showPreDownloadLoading");
            }

            // cur is not exists
            String fileName = md5(httpUrl) + ".temp";
            String saveDir = ClipboardUtils.getDownloadDir(AssistantApp.getApp());
            // The temp and final names share the hash, so a partial download never takes the .mp4
            // name that the exists check above looks for.
            File tempFile = new File(saveDir + fileName);
            tempFile.deleteOnExit();

            // download http video
            Request request = OkGo.get(httpUrl);
            // The tag groups this request so OkGo can cancel it by tag.
            request.tag("tag_download");
            request.execute(new FileCallback(saveDir, fileName) {
                @Override
                public void onError(Response<File> response) {
                    super.onError(response);
                    if (response != null && response.body() != null) {
                        Log.e(tag, "temp file error:" + response.body().getAbsolutePath());
                    } else {
                        Log.e(tag, "temp file error: no response");
                    }
                }

                @Override
                public void onSuccess(Response<File> response) {
                    if (response != null && response.body() != null) {
                        File temp = new File(response.body().getAbsolutePath());
                        // renameTo can return false; in that case the URL is not recorded.
                        boolean ok = temp.renameTo(target);
                        Log.e(tag, "download video success:" + response.body().getAbsolutePath() + " rename:" + ok);

                        String preHttpUrl = com.blankj.utilcode.util.SPUtils.getInstance().getString("pref_key_play_http_url", "");
                        if (TextUtils.isEmpty(preHttpUrl)) {
                            if (ok) {
                                com.blankj.utilcode.util.SPUtils.getInstance().put("pref_key_play_http_url", httpUrl);
                            }
                        }
                    }
                }

                @Override
                public void onStart(Request<File, ? extends Request> request) {
                    super.onStart(request);
                }

                @Override
                public void downloadProgress(Progress progress) {
                    super.downloadProgress(progress);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }
            });
        }

    }
}
