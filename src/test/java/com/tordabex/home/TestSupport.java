/*
 * Shared harness for the Robolectric tests. server() starts one backend per JVM on first use and
 * sets the tkhelper.api property on every call, so each helper that reaches the backend also keeps
 * the app pointed at it. signIn builds a guest session by resetting the backend, clearing SPUtils,
 * saving the login token and running the app's own config and user loaders. Screens started
 * through start() are tracked and destroyed newest first after each test. idle, advance and
 * waitFor drive the main looper, with idle stepping one frame at a time while the Choreographer is
 * paused. The ffmpeg and ffprobe helpers create and inspect real media files.
 */
package com.tordabex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPUtils;
import com.loadodo.tkhelper.R;
import com.tordabex.bean.TokenBean;
import com.tordabex.common.AppConfig;
import com.tordabex.common.net.ConfigLoader;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import server.BackendServer;

/**
 * Base of the Robolectric tests: one local backend (stubs/server) per JVM on a free port, a signed-in
 * guest, screens opened, laid out and closed after each test, and tiny real clips made by the machine's ffmpeg.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TestSupport {
    /**
     * Created on the first server() call, shared by every test class in the JVM, and never stopped
     * in this class.
     */
    private static BackendServer server;
    /**
     * Static, so after each test closeOpened sees every controller that start() registered,
     * whichever helper called it.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeOpened() {
        while (!opened.isEmpty()) close(opened.get(opened.size() - 1));
    }

    /** Starts the backend once and points the app's HTTP client at it (system property tkhelper.api). */
    protected static synchronized BackendServer server() {
        try {
            // Port 0 lets the system choose a free port. A start failure is rethrown unchecked, so
            // callers need no throws clause.
            if (server == null) server = BackendServer.start(dataFile(), 0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // Set on every call, not only the first, so a test that aimed the property elsewhere is
        // restored by the next call.
        System.setProperty("tkhelper.api", server.baseUrl());
        return server;
    }

    static String fileUrl(String name) {
        // For example, fileUrl("school.html") is the backend's base URL followed by
        // /files/school.html.
        return server().baseUrl() + "/files/" + name;
    }

    /** What the app posted: "orders", "feedback", "videoComments", "shareComments", "reports", "shares". */
    static List<JSONObject> stored(String kind) {
        return server().stored(kind);
    }

    /** Reloads the data file and forgets users, sessions and posts. */
    protected static void reset() {
        try {
            server().reset();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A fresh backend and guest session, with the app config and its user loaded by the app's loaders; returns the token. */
    protected static String signIn() {
        reset();
        // Clears the app's SPUtils store, so keys written by earlier tests, such as the cached
        // promo video URL, do not leak in.
        SPUtils.getInstance().clear();
        TokenBean bean = new TokenBean();
        bean.setAccessToken(server().login());
        AppConfig.saveToken(bean);
        boolean[] done = new boolean[2];
        // Each loader sets its own flag from its callback, and signIn returns only after both have
        // reported.
        ConfigLoader.loadAppConfig(null, () -> done[0] = true);
        ConfigLoader.load(null, () -> done[1] = true);
        assertTrue("config and user loaded", waitFor(() -> done[0] && done[1]));
        return bean.getAccessToken();
    }

    /** Makes the session VIP on the backend and reloads the user through the app's loader. */
    protected static String makeVip(String token) {
        server().setVip(token, true);
        boolean[] done = new boolean[1];
        ConfigLoader.load(null, () -> done[0] = true);
        // Waits for both the reload and isVip == 1, so an older cached user cannot satisfy the
        // check.
        assertTrue("VIP user loaded", waitFor(() -> done[0] && AppConfig.getUserInfo().getIsVip() == 1));
        return token;
    }

    /** Idles the main looper while polling cond, up to ms; true when cond was met. */
    protected static boolean waitFor(BooleanSupplier cond, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            // Work is run before cond is tested, and cond is tested before the deadline. So cond
            // is always tested at least once, even with ms = 0. close() passes a cond that is
            // always false just to keep idling for 100 ms.
            idle();
            if (cond.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                // The 10 ms sleep lets background threads such as network callbacks make progress
                // between idles. An interrupt ends the wait as a failure.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    static boolean waitFor(BooleanSupplier cond) {
        return waitFor(cond, 15000);
    }

    /** Starts the screen (a null intent names it alone); it is closed after the test unless the test closes it. */
    static <A extends Activity> ActivityController<A> start(Class<A> type, Intent intent) {
        // The VIP centre's purchase ticker runs for as long as the page is open, so from then on
        // frames (and its items) move only as looper time passes, one frame per idle().
        if (type == NewRechargeActivity.class) ShadowChoreographer.setPaused(true);
        // setup() takes the screen through create, start, resume and visible. Registering the
        // controller hands its teardown to closeOpened.
        ActivityController<A> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c;
    }

    /** Starts the screen and lays it out. */
    static <A extends Activity> ActivityController<A> open(Class<A> type, Intent intent) {
        ActivityController<A> c = start(type, intent);
        // Laying out at 1080×1920 lets RecyclerViews bind their first rows.
        layout(c.get());
        return c;
    }

    /** The main screen as the app opens it: five tabs with the TK tool tab when toolTab, else four. */
    static ActivityController<NewMainActivity> mainScreen(boolean toolTab) {
        // A value of 0 for setTabTiktok shows the tool tab, and 1 hides it.
        AppConfig.getConfig().setTabTiktok(toolTab ? 0 : 1);
        return open(NewMainActivity.class, null);
    }

    /** Taps the main screen's tab with this title, as a user does; returns the page it shows. */
    static View tab(NewMainActivity main, String title) {
        for (int i = 0; i < main.tabLayout.getTabCount(); i++) {
            if (title.equals(main.tabLayout.getTitleView(i).getText().toString())) {
                // The tab strip's first child holds one view per tab, so clicking the view at
                // index i selects that tab as a user tap would. Layout and idle then attach the
                // page, and the first visible fragment's view is returned.
                click(((ViewGroup) main.tabLayout.getChildAt(0)).getChildAt(i));
                layout(main);
                for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                    if (f.isVisible()) return f.getView();
                }
            }
        }
        // Reached when no title matches, or when no fragment is visible after the tap.
        throw new AssertionError("no page for the tab " + title);
    }

    /** A VIP page once its plan list has loaded. */
    static <A extends Activity> ActivityController<A> openPlans(Class<A> type, Intent intent) {
        ActivityController<A> c = open(type, intent);
        RecyclerView plans = c.get().findViewById(R.id.pay_recharge_view);
        // The list counts as loaded only when it holds exactly four plans. Any other count fails
        // after the default 15 s.
        assertTrue("plans loaded", waitFor(() -> plans.getAdapter().getItemCount() == 4));
        return c;
    }

    /** Destroys the screen and lets its timers' last posts run while this test's state still exists. */
    static void close(ActivityController<?> c) {
        opened.remove(c);
        // Lifecycle calls run in order. The 100 ms idle afterwards lets work posted by the
        // screen's timers run before the next test resets shared state.
        c.pause().stop().destroy();
        waitFor(() -> false, 100);
    }

    /** The screen the activity started next (waited for). */
    static Intent started(Activity a) {
        Intent[] next = new Intent[1];
        // The lambda stores the intent it finds. getNextStartedActivity removes that intent from
        // the queue, so it is never returned twice.
        assertTrue("a screen was started", waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null));
        return next[0];
    }

    static void layout(Activity a) {
        layout(a.getWindow().getDecorView());
    }

    static void layout(View v) {
        layout(v, 1080, 1920);
        // Idling after layout runs the work that measure and layout posted.
        idle();
    }

    static void layout(View v, int w, int h) {
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, w, h);
    }

    static void idle() {
        // While the Choreographer is paused, frames run only as looper time passes, so each call
        // advances by one frame delay and runs exactly one frame. Otherwise it runs everything due
        // at the current time.
        if (ShadowChoreographer.isPaused()) shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
        else shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets main-looper time pass (animators, postDelayed, timers' posts). */
    static void advance(long ms) {
        // Unlike idle(), this moves the clock forward, so delayed posts due within ms run in time
        // order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void click(View v) {
        // performClick returns false when the view has no click listener, so tapping an inert view
        // fails the test.
        assertTrue(v.performClick());
        idle();
    }

    /** The row at a position, laid out first. */
    static View row(RecyclerView rv, int position) {
        // The AT_MOST height caps the list at 1920 px, so rows below that are never bound and the
        // null check names the missing position.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, h);
        return h.itemView;
    }

    static String text(View root, int id) {
        // The id must name a TextView; otherwise the cast throws.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The first view of the type under root (players and web containers wrap one). */
    static <V extends View> V find(View root, Class<V> type) {
        // Searches depth first and checks root itself before its children. Returns null when no
        // view of the type is found.
        if (type.isInstance(root)) return type.cast(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            V v = find(((ViewGroup) root).getChildAt(i), type);
            if (v != null) return v;
        }
        return null;
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** A 1 s, 10 fps test-pattern clip of the given size. */
    static String clip(File dir, String name, int width, int height) {
        File out = new File(dir, name);
        // The testsrc source yields 1 s at 10 fps, which is 10 frames at the requested size.
        ffmpeg("-f", "lavfi", "-i", "testsrc=s=" + width + "x" + height + ":d=1:r=10", "-pix_fmt", "yuv420p", out.getPath());
        return out.getAbsolutePath();
    }

    static String png(File dir, String name) {
        File out = new File(dir, name);
        // Writes a single 16×16 red frame, and ffmpeg chooses the image format from the file's
        // extension.
        ffmpeg("-f", "lavfi", "-i", "color=c=red:s=16x16", "-frames:v", "1", out.getPath());
        return out.getAbsolutePath();
    }

    /** Tells the host's media shadows what the file holds (duration may differ from the real one). */
    static void describe(String path, int durationMs, int width, int height) {
        // These values are registered for this exact path string, so the app must open the file by
        // the same path to see them.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(width));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(height));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }

    /** "WxH" of the first video stream, read by ffprobe. */
    static String size(String path) {
        // With csv=s=x:p=0, ffprobe prints the width and height joined by "x" with no section
        // name, for example "320x240". trim() drops the trailing newline.
        return run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries", "stream=width,height",
                "-of", "csv=s=x:p=0", path).trim();
    }

    private static void ffmpeg(String... args) {
        ArrayList<String> cmd = new ArrayList<>();
        // -v error limits output to errors, and -y overwrites an existing output, so reruns
        // succeed.
        Collections.addAll(cmd, "ffmpeg", "-v", "error", "-y");
        Collections.addAll(cmd, args);
        run(cmd.toArray(new String[0]));
    }

    private static String run(String... cmd) {
        try {
            // stderr is merged into stdout and read to the end before waitFor, so a full pipe
            // cannot stall the process. A nonzero exit fails with the whole transcript as its
            // message.
            Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            String out = new String(p.getInputStream().readAllBytes());
            assertEquals(out, 0, p.waitFor());
            return out;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** -Dtkhelper.data, else stubs/server/data.json above the working dir or above the app manifest. */
    private static File dataFile() throws Exception {
        String p = System.getProperty("tkhelper.data");
        if (p != null) return new File(p);
        File f = above(new File(System.getProperty("user.dir")));
        if (f != null) return f;
        // Android's test_config.properties may be missing. Then props stays empty, the manifest
        // lookup is skipped and the exception below is thrown.
        try (InputStream in = TestSupport.class.getClassLoader().getResourceAsStream("com/android/tools/test_config.properties")) {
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
