/*
 * Thin tagged front on HttpClient.send. The cancel aliases all reach cancel, which flags this
 * class's pending calls and also cancels OkGo requests with the same tag.
 */
package com.tordabex.core.network;

import com.lzy.okgo.OkGo;
import com.tordabex.core.net.HttpClient;
import com.tordabex.core.net.ResponseCallback;

/**
 * Tagged requests: every request of a tag can be cancelled (its callbacks are dropped), e.g. when
 * the screen that started it is destroyed.
 */
public class HttpClient2 {
    public static void post(String tag, String url, String json, ResponseCallback callback) {
        HttpClient.send(tag, true, url, json, callback);
    }

    public static void get(String tag, String url, String params, ResponseCallback callback) {
        HttpClient.send(tag, false, url, params, callback);
    }

    public static void cancel(String tag) {
        HttpClient.cancel(tag);
        // A null tag is skipped for OkGo; HttpClient.cancel ignores a null tag itself.
        if (tag != null) {
            OkGo.cancelTag(tag);
        }
    }

    public static void cancelTag(String tag) {
        cancel(tag);
    }

    public static void cancelByTag(String tag) {
        cancel(tag);
    }

    /**
     * Only cancels the tag; nothing is cleared from any cache.
     */
    public static void clearCache(String tag) {
        cancel(tag);
    }
}
