/*
 * Sends the requests for every wrapper in the app. send registers a Call in PENDING, reads the
 * token and runs the HTTP exchange on POOL. The outcome is posted to the main looper, where the
 * Call is removed and, unless cancel has flagged it, deliver hands it to the callback. deliver
 * passes the raw body to an HttpCallbackWrapper, or unwraps the JSON envelope for a
 * ResponseCallback and turns a non-zero code into onError. target builds the final URL from the
 * override property and the GET parameters.
 */
package com.tordabex.core.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tordabex.common.AppConfig;
import com.tordabex.core.http.ApiResponse;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP client of the app's API. Requests run on a background pool and carry the login token;
 * callbacks arrive on the main thread. The system property "tkhelper.api" (e.g.
 * http://127.0.0.1:8765) replaces scheme and host of every URL.
 */
public class HttpClient {
    /**
     * Unbounded pool of daemon threads, so many requests can run at once and pending ones do not
     * keep the process alive.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "http");
        t.setDaemon(true);
        return t;
    });
    /**
     * Calls sent but not yet delivered. Every access holds its monitor, because send adds entries
     * on the caller's thread and the main thread removes them.
     */
    private static final List<Call> PENDING = new ArrayList<>();

    private static final class Call {
        final String tag;
        /**
         * Volatile because cancel may set it on a thread other than the main thread that reads it.
         */
        volatile boolean cancelled;

        Call(String tag) {
            this.tag = tag;
        }
    }

    /**
     * Untagged, so cancel can never drop its callback.
     */
    public static void post(String url, String json, ResponseCallback callback) {
        send(null, true, url, json, callback);
    }

    public static void postJson(String url, String json, ResponseCallback callback) {
        post(url, json, callback);
    }

    public static void request(String url, String json, ResponseCallback callback) {
        post(url, json, callback);
    }

    public static void fetch(String url, String json, ResponseCallback callback) {
        post(url, json, callback);
    }

    public static void submit(String url, String json, ResponseCallback callback) {
        post(url, json, callback);
    }

    /**
     * params may be JSON object text, which target turns into a query string, or a query string
     * that is used as is.
     */
    public static void get(String url, String params, ResponseCallback callback) {
        send(null, false, url, params, callback);
    }

    public static void get(String url, HttpCallbackWrapper callback) {
        send(null, false, url, "", callback);
    }

    public static void getText(String url, HttpCallbackWrapper callback) {
        get(url, callback);
    }

    /**
     * callback is a ResponseCallback (enveloped) or an HttpCallbackWrapper (raw body).
     */
    public static void send(String tag, boolean post, String url, String body, Object callback) {
        // Registered before the work starts, so a cancel made right after send still finds it.
        Call call = new Call(tag);
        synchronized (PENDING) {
            PENDING.add(call);
        }
        // Read on the calling thread when send runs; a token saved while the request is in flight
        // is not used by it.
        String token = AppConfig.getToken();
        POOL.execute(() -> {
            int status = -1;
            String text = null;
            String error = null;
            try {
                // For POST no parameters are passed, so the body never ends up in the URL.
                HttpURLConnection conn = (HttpURLConnection) new URL(target(url, post ? null : body)).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(30000);
                conn.setRequestMethod(post ? "POST" : "GET");
                if (!TextUtils.isEmpty(token)) {
                    conn.setRequestProperty("token", token);
                }
                if (post) {
                    // A null body is sent as an empty one, and every POST is labelled as JSON.
                    byte[] bytes = (body == null ? "" : body).getBytes(StandardCharsets.UTF_8);
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(bytes);
                    }
                }
                status = conn.getResponseCode();
                // Example: status 404 becomes the error "HTTP 404" and the body is not read; any
                // status below 400 reads the body.
                if (status >= 400) {
                    error = "HTTP " + status;
                } else {
                    text = read(conn.getInputStream());
                }
                conn.disconnect();
            } catch (Exception e) {
                // Connection, timeout and URL failures all report status -1 with the exception
                // message, or with its toString when the message is null.
                status = -1;
                error = e.getMessage() != null ? e.getMessage() : e.toString();
            }
            final int code = status;
            final String result = text;
            final String fail = error;
            // Only this main-thread step touches the callback.
            new Handler(Looper.getMainLooper()).post(() -> {
                synchronized (PENDING) {
                    PENDING.remove(call);
                }
                // The check runs on the main thread after removal, so a cancel made on the main
                // thread before this step drops the result.
                if (!call.cancelled) {
                    deliver(callback, code, result, fail);
                }
            });
        });
    }

    /**
     * Drops the callbacks of the requests with this tag that have not been delivered yet.
     */
    public static void cancel(String tag) {
        // Untagged calls have a null tag and could never match anyway.
        if (tag == null) {
            return;
        }
        synchronized (PENDING) {
            for (Call call : PENDING) {
                if (tag.equals(call.tag)) {
                    call.cancelled = true;
                }
            }
        }
    }

    /**
     * Exactly one callback method runs for each delivered call.
     */
    private static void deliver(Object callback, int status, String body, String error) {
        if (callback instanceof HttpCallbackWrapper) {
            HttpCallbackWrapper wrapper = (HttpCallbackWrapper) callback;
            if (error != null) {
                wrapper.onError(status, error);
            } else {
                wrapper.onSuccess(body);
            }
            return;
        }
        ResponseCallback rc = (ResponseCallback) callback;
        if (error != null) {
            rc.onError(status, error);
            return;
        }
        JSONObject envelope;
        try {
            // A body that is empty or not a JSON object ends in the fixed server-error message
            // with code -1.
            envelope = JSON.parseObject(body);
        } catch (Exception e) {
            envelope = null;
        }
        if (envelope == null) {
            rc.onError(-1, "服务器异常");
            return;
        }
        // A missing code reads as 0 and therefore counts as success.
        int code = envelope.getIntValue("code");
        if (code != 0) {
            rc.onError(code, envelope.getString("msg"));
            return;
        }
        ApiResponse response = new ApiResponse();
        // Example: the body {"code":0,"msg":"","data":{"id":"7"}} gives the data text {"id":"7"};
        // a code of 401 calls onError(401, msg) instead.
        response.setData(envelope.getString("data"));
        rc.onSuccess(response);
    }

    static String target(String url, String params) throws Exception {
        // With the property set, the scheme and host are replaced while the path and query of url
        // are kept; trailing slashes are stripped from the base first, so no double slash appears.
        String base = System.getProperty("tkhelper.api");
        if (!TextUtils.isEmpty(base)) {
            int start = url.indexOf("://");
            // Searches for the first slash after "://", or from the start when the URL has no
            // scheme; a URL without a path keeps only the base.
            int path = url.indexOf('/', start < 0 ? 0 : start + 3);
            url = base.replaceAll("/+$", "") + (path < 0 ? "" : url.substring(path));
        }
        if (TextUtils.isEmpty(params)) {
            return url;
        }
        StringBuilder query = new StringBuilder();
        // Example: {"a":1,"b":"x y"} becomes a=1&b=x+y and is appended after "&" when url already
        // has a query, otherwise after "?".
        if (params.trim().startsWith("{")) {
            for (Map.Entry<String, Object> e : JSON.parseObject(params).entrySet()) {
                query.append(query.length() > 0 ? "&" : "").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
        } else {
            query.append(params);
        }
        return url + (url.contains("?") ? "&" : "?") + query;
    }

    private static String read(InputStream in) throws Exception {
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            // Reads until the end of the stream; the bytes are decoded as UTF-8 only once
            // complete, so a multi-byte character split across buffers still decodes correctly.
            while ((n = is.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
