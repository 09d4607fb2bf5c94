/*
 * Resolves a video URL for a country name and delivers it through one registered VideoUrlCallback.
 * playVideo reuses the last fetched SpecialVideoBean while it is fresh; otherwise it posts to the
 * video config endpoint, stores the parsed bean and fetch time, and looks up a matching entry.
 * When no remote entry fits, the reply is invalid or the request fails, it falls back to a bundled
 * raw resource URI. Set the callback before calling playVideo; release drops it and cancels
 * requests tagged with this class name.
 */
package com.tordabex.home.Utils;

import com.alibaba.fastjson.JSON;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tordabex.AssistantApp;
import com.tordabex.core.net.HttpResponse;
import com.tordabex.core.network.HttpClient2;
import com.tordabex.core.net.ResponseCallback;
import com.tordabex.utils.DataUtils;
import com.tordabex.home.bean.ext.SpecialVideoBean;
import com.danikula.videocache.HttpProxyCacheServer;
import com.loadodo.tkhelper.R;

import java.util.Date;

public class SpecialVideoManager {
    private static volatile SpecialVideoManager instance;

    public interface VideoUrlCallback {
        void onVideoUrl(String videoName, String videoUrl);
    }

    private final String tag = SpecialVideoManager.class.getSimpleName();

    private SpecialVideoBean specialVideo;
    private VideoUrlCallback callback;
    private HttpProxyCacheServer player;
    /**
     * lastFetchTime is static, so it is shared across the process. It stays 0 until the first
     * successful parse, which makes needsRefresh report true.
     */
    private static long lastFetchTime;
    private boolean fetching;

    private String getResourceUri(String videoName) {
        int resId = R.raw.us;
        switch (videoName) {
            case "日本":
                resId = R.raw.a_jp;
                break;
            case "韩国":
                resId = R.raw.kr;
                break;
            case "俄罗斯":
                resId = R.raw.a_ru;
                break;
            case "美国":
                resId = R.raw.a_us;
                break;
        }
        return "android.resource://" + AssistantApp.getApp().getApplicationContext().getPackageName() + "/" + resId;
    }

    private void playDefault(String videoName) {
        if (callback == null) return;
        if (specialVideo != null) {
            playSpecial(videoName, specialVideo);
        } else {
            // raw local
            callback.onVideoUrl(videoName, getResourceUri(videoName));
        }
    }

    /**
     * Delivers the URL of the first detail whose name equals videoName. A missing list, null
     * entries or no match lead to the bundled resource instead, and nothing is delivered while
     * callback is null.
     */
    private void playSpecial(String videoName, SpecialVideoBean specialVideo) {
        if (specialVideo != null && specialVideo.getVideos() != null && !specialVideo.getVideos().isEmpty()) {
            for (SpecialVideoBean.VideoDetail detail : specialVideo.getVideos()) {
                if (detail != null && videoName.equals(detail.getVideoName())) {
                    if (callback != null) {
                        callback.onVideoUrl(videoName, detail.getVideoUrl());
                        return;
                    }
                }
            }
        }
        if (callback != null) {
            // raw local
            callback.onVideoUrl(videoName, getResourceUri(videoName));
        }
    }

    private boolean needsRefresh() {
        // Example: fetched at 10:50, a call at 10:58 is in the same hour and 8 minutes later, so
        // there is no refresh. At 11:01 the hour label differs, so it refreshes after only 11
        // minutes. Fetched at 10:05, a call at 10:21 is 16 minutes later, past the 900000 ms
        // limit.
        if (!isSameHour(lastFetchTime)) {
            return true;
        }
        long diff = Math.abs(System.currentTimeMillis() - lastFetchTime);
        return diff >= 1000 * 60 * 15;
    }

    private boolean isSameHour(long timeMillis) {
        if (timeMillis <= 0) {
            return false;
        }
        long now = System.currentTimeMillis();
        // The formatted strings include the date, so the same hour on another day does not match.
        String nowHour = com.blankj.utilcode.util.TimeUtils.date2String(new Date(now), "yyyy-MM-dd HH");
        String givenHour = com.blankj.utilcode.util.TimeUtils.date2String(new Date(timeMillis), "yyyy-MM-dd HH");
        if (nowHour != null && nowHour.equals(givenHour)) {
            return true;
        }
        return false;
    }

    private HttpProxyCacheServer createPlayer(Context context) {
        return new HttpProxyCacheServer(context);
    }

    private void clearCallback() {
        callback = null;
    }

    private SpecialVideoManager() {
    }

    public static SpecialVideoManager getInstance() {
        if (instance == null) {
            synchronized (SpecialVideoManager.class) {
                if (instance == null) {
                    instance = new SpecialVideoManager();
                }
            }
        }
        return instance;
    }

    private void markFetchTime() {
        lastFetchTime = System.currentTimeMillis();
    }

    public void release() {
        clearCallback();
        HttpClient2.cancel(tag);
    }

    public HttpProxyCacheServer getPlayer(Context context) {
        // The server is created from the first context passed. Later calls return that instance
        // whatever context they pass.
        if (player == null) {
            player = createPlayer(context);
        }
        return player;
    }

    public boolean isValidUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            Log.e(tag, "is not valid url");
            return false;
        }
        boolean valid = url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://");
        Log.e(tag, "== is " + valid + " url");
        return valid;
    }

    public void setCallback(VideoUrlCallback callback) {
        this.callback = callback;
    }

    public void playVideo(final String videoName) {
        if (!needsRefresh()) {
            if (specialVideo != null) {
                playSpecial(videoName, specialVideo);
            } else {
                if (callback != null) {
                    callback.onVideoUrl(videoName, getResourceUri(videoName));
                }
            }
            return;
        }
        // A failed request leaves lastFetchTime untouched, so the next call tries the network
        // again.
        HttpClient2.post(tag, "https://api.service.example/tkhelper/config/video", "", new ResponseCallback(new ResponseCallback.ResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                fetching = false;
                if (DataUtils.isValidData(response.getData())) {
                    try {
                        // A parse exception drops to the local fallback without marking the fetch
                        // time.
                        specialVideo = JSON.parseObject(response.getData(), SpecialVideoBean.class);
                        markFetchTime();
                        playSpecial(videoName, specialVideo);
                    } catch (Exception e) {
                        playDefault(videoName);
                    }
                } else {
                    playDefault(videoName);
                }
            }

            @Override
            public void onError(int errCode, String msg) {
                fetching = false;
                Log.e(tag, "errCode:" + errCode + " msg:" + msg);

                playDefault(videoName);
            }
        }));
    }
}
