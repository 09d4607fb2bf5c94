package com.tordabex.home;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.tordabex.bean.TokenBean;
import com.tordabex.common.AppConfig;
import com.tordabex.common.net.ConfigLoader;
import com.tordabex.testing.Backend;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Shared steps of the case-video, comment, download and translate tests against the local backend. */
final class CaseTestSupport {
    private CaseTestSupport() {
    }

    /** A fresh guest session (VIP when asked, through the backend) with the app config and its user loaded by the app. */
    static String signIn(boolean vip) {
        Backend.server();
        Backend.reset();
        SPUtils.getInstance().clear();
        String token = Backend.login();
        TokenBean bean = new TokenBean();
        bean.setAccessToken(token);
        AppConfig.saveToken(bean);
        if (vip) {
            Backend.setVip(token, true);
        }
        boolean[] done = new boolean[2];
        ConfigLoader.loadAppConfig(null, () -> done[0] = true);
        ConfigLoader.load(null, () -> done[1] = true);
        assertTrue("user loaded", Backend.waitFor(() -> done[0] && done[1], 5000));
        return token;
    }

    static <A extends Activity> A open(Class<A> type, Intent intent) {
        A a = Robolectric.buildActivity(type, intent).setup().get();
        layout(a.getWindow().getDecorView());
        return a;
    }

    static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(View v) {
        assertTrue(v.performClick());
        idle();
    }

    static View row(RecyclerView rv, int position) {
        layout(rv);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, h);
        return h.itemView;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static boolean waitFor(java.util.function.BooleanSupplier cond) {
        return Backend.waitFor(cond, 5000);
    }

    /** The first VideoView under root (players wrap one). */
    static VideoView video(View root) {
        if (root instanceof VideoView) {
            return (VideoView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                VideoView v = video(((ViewGroup) root).getChildAt(i));
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }
}
