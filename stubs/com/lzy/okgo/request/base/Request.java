// Stand-in for OkGo's Request (not served): runs a GET to a file on a background thread,
// success, error and finish on the main thread (no caller reads progress); tagged requests can be cancelled.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public abstract class Request<T, R extends Request> {
    private static final Set<Request> RUNNING = Collections.newSetFromMap(new ConcurrentHashMap<>());

    private final String url;
    private Object tag;
    private volatile boolean canceled;

    protected Request(String url) {
        this.url = url;
    }

    public static void cancelTag(Object tag) {
        for (Request r : RUNNING) {
            if (tag != null && tag.equals(r.tag)) {
                r.canceled = true;
                RUNNING.remove(r);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public void execute(FileCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        RUNNING.add(this);
        callback.onStart((Request<File, ? extends Request>) this);
        // Each request gets its own thread and HttpURLConnection, with no shared client, pool or
        // limit, where OkGo runs its calls through OkHttp.
        new Thread(() -> {
            File file = callback.destFile();
            File result = null;
            HttpURLConnection con = null;
            try {
                con = (HttpURLConnection) new URL(url).openConnection();
                con.setConnectTimeout(15000);
                con.setReadTimeout(30000);
                if (con.getResponseCode() / 100 != 2) {
                    throw new IOException("HTTP " + con.getResponseCode());
                }
                file.getParentFile().mkdirs();
                try (InputStream in = con.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        if (canceled) {
                            throw new IOException("canceled");
                        }
                        out.write(buf, 0, n);
                    }
                }
                result = file;
            } catch (Exception e) {
                file.delete();
            } finally {
                if (con != null) {
                    con.disconnect();
                }
            }
            final File body = result;
            main.post(() -> {
                if (!RUNNING.remove(this)) {
                    return;
                }
                if (body != null) {
                    callback.onSuccess(new Response<>(body));
                } else {
                    // A failure reaches onError with only a null body; the status code and
                    // exception that OkGo's Response carries are dropped here.
                    callback.onError(new Response<>(null));
                }
                callback.onFinish();
            });
        }).start();
    }
}
