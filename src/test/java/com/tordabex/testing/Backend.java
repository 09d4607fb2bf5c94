package com.tordabex.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import server.BackendServer;

/** Test support: one local backend (stubs/server) per JVM on a free port, with the shared data file. */
public final class Backend {
    private static BackendServer server;

    private Backend() {
    }

    /** Starts the backend once and points the app's HTTP client at it (system property tkhelper.api). */
    public static synchronized BackendServer server() {
        try {
            if (server == null) server = BackendServer.start(dataFile(), 0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("tkhelper.api", server.baseUrl());
        return server;
    }

    public static String url() {
        return server().baseUrl();
    }

    public static String fileUrl(String name) {
        return url() + "/files/" + name;
    }

    /** Serves the file under its name; returns its URL. */
    public static String register(File f) {
        server().registerFile(f.getName(), f);
        return fileUrl(f.getName());
    }

    /** A new guest session on the backend; returns its token. */
    public static String login() {
        return server().login();
    }

    public static void setVip(String tokenOrUserId, boolean vip) {
        server().setVip(tokenOrUserId, vip);
    }

    /** What the app posted: "orders", "feedback", "videoComments", "shareComments", "reports", "shares". */
    public static List<JSONObject> stored(String kind) {
        return server().stored(kind);
    }

    /** Reloads the data file and forgets users, sessions and posts. */
    public static void reset() {
        try {
            server().reset();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Idles the main looper while polling cond, up to ms; true when cond was met. */
    public static boolean waitFor(BooleanSupplier cond, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** -Dtkhelper.data, else stubs/server/data.json above the working dir or above the app manifest. */
    private static File dataFile() throws Exception {
        String p = System.getProperty("tkhelper.data");
        if (p != null) return new File(p);
        File f = above(new File(System.getProperty("user.dir")));
        if (f != null) return f;
        try (InputStream in = Backend.class.getClassLoader().getResourceAsStream("com/android/tools/test_config.properties")) {
            Properties props = new Properties();
            if (in != null) props.load(in);
            String m = props.getProperty("android_merged_manifest");
            if (m != null && (f = above(new File(m).getAbsoluteFile())) != null) return f;
        }
        throw new IllegalStateException("stubs/server/data.json not found; set -Dtkhelper.data");
    }

    private static File above(File dir) {
        for (File d = dir; d != null; d = d.getParentFile()) {
            File f = new File(d, "stubs/server/data.json");
            if (f.isFile()) return f;
        }
        return null;
    }
}
