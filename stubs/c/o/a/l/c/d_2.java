// Stand-in for OkGo's Request (c.o.a.l.c.d_2, not served): runs a GET to a file on a background thread,
// success, error and finish on the main thread (no caller reads progress); tagged requests can be cancelled.
package c.o.a.l.c;

import android.os.Handler;
import android.os.Looper;

import c.o.a.d.c_2;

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

public abstract class d_2<T, R extends d_2> {
    private static final Set<d_2> RUNNING = Collections.newSetFromMap(new ConcurrentHashMap<>());

    private final String url;
    private Object tag;
    private volatile boolean canceled;

    protected d_2(String url) {
        this.url = url;
    }

    public static void cancelTag(Object tag) {
        for (d_2 r : RUNNING) {
            if (tag != null && tag.equals(r.tag)) {
                r.canceled = true;
                RUNNING.remove(r);
            }
        }
    }

    /** tag */
    @SuppressWarnings("unchecked")
    public R t(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    /** execute */
    @SuppressWarnings("unchecked")
    public void d(c_2 callback) {
        Handler main = new Handler(Looper.getMainLooper());
        RUNNING.add(this);
        callback.d((d_2<File, ? extends d_2>) this);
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
                    callback.c(new c.o.a.k.d_2<>(body));
                } else {
                    callback.b(new c.o.a.k.d_2<>(null));
                }
                callback.onFinish();
            });
        }).start();
    }
}
