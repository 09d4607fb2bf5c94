package com.tordabex.home;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tordabex.bean.TokenBean;
import com.tordabex.common.AppConfig;
import com.tordabex.common.net.ConfigLoader;
import com.tordabex.testing.Backend;
import com.blankj.utilcode.util.SPUtils;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Shared steps of the VIP / payment / Mine tests: a signed-in guest against the local backend. */
final class PayTestSupport {
    private PayTestSupport() {
    }

    /** Fresh backend, a guest session and the app config, loaded through the app's own loaders. */
    static String signIn() {
        Backend.reset();
        SPUtils.getInstance().clear();
        String token = Backend.login();
        TokenBean bean = new TokenBean();
        bean.setAccessToken(token);
        AppConfig.saveToken(bean);
        boolean[] done = new boolean[2];
        ConfigLoader.loadAppConfig(null, () -> done[0] = true);
        ConfigLoader.load(null, () -> done[1] = true);
        assertTrue("config and user loaded", waitFor(() -> done[0] && done[1]));
        return token;
    }

    static <A extends Activity> ActivityController<A> open(Class<A> type, Intent intent) {
        ActivityController<A> c = Robolectric.buildActivity(type, intent).setup();
        layout(c.get());
        return c;
    }

    /** Destroys the screen and lets its timers' last posts run while this test's state still exists. */
    static void close(ActivityController<?> c) {
        c.pause().stop().destroy();
        Backend.waitFor(() -> false, 100);
    }

    static void layout(Activity a) {
        View decor = a.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets main-looper time pass (animators, postDelayed, timers' posts). */
    static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void click(View v) {
        assertTrue(v.performClick());
        idle();
    }

    /** The row at a position, laid out first. */
    static View row(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, h);
        return h.itemView;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static boolean waitFor(java.util.function.BooleanSupplier cond) {
        return Backend.waitFor(cond, 15000);
    }
}
