/*
 * Follows a first launch: the consent dialog, then login, config loading and splash-ad rotation
 * against the backend, ending on the main screen. setUp only resets the backend, so every launch
 * starts without a token. tearDown calls server(), which points tkhelper.api back at the local
 * backend after loginFailureShowsErrorDialog aims it at an unreachable port. Each launch keeps its
 * controller in a field, and started screens are read from the activity shadow's queue, which
 * empties as it is read.
 */
package com.tordabex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.blankj.utilcode.util.SPUtils;

import com.loadodo.tkhelper.R;
import com.tordabex.common.AppConfig;
import com.tordabex.home.Utils.ClipboardUtils;
import com.tordabex.home.Utils.ConfigPrefs;
import com.tordabex.home.Utils.VideoCache;
import com.tordabex.home.dialog.AgreeDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** First launch: consent, login, config, the splash ads answering no ad, then the main screen. */
public class SplashActivityTest extends TestSupport {
    /**
     * Set by launch(); these controllers are not added to TestSupport's opened list, so
     * closeOpened does not destroy them.
     */
    private ActivityController<SplashActivity> controller;

    @Before
    public void setUp() {
        reset();
    }

    @After
    public void tearDown() {
        server();
    }

    private SplashActivity launch() {
        // setup() runs create, start and resume, and idle() then runs what those steps posted, so
        // the consent dialog is showing when launch returns.
        controller = Robolectric.buildActivity(SplashActivity.class).setup();
        idle();
        return controller.get();
    }

    private int mainScreensStarted(SplashActivity activity) {
        int n = 0;
        // Draining the queue means a later call only sees screens started after this one. Only
        // main-screen starts are counted.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (NewMainActivity.class.getName().equals(i.getComponent().getClassName())) n++;
        }
        return n;
    }

    @Test
    public void disagreeFinishes() {
        SplashActivity activity = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AgreeDialog && dialog.isShowing());
        // Disagreeing finishes the screen before any login, so no token is stored.
        click(dialog.findViewById(R.id.no));
        assertTrue(activity.isFinishing());
        assertNull(AppConfig.getToken());
    }

    @Test
    public void agreeLogsInRotatesAdsAndOpensMainOnce() {
        SplashActivity activity = launch();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.yes));
        // Login and config loading finish off the main thread, and this wait is bounded at 5 s
        // instead of the default 15 s.
        assertTrue("logged in with config", waitFor(() -> AppConfig.getToken() != null
                && AppConfig.getConfig() != null && AppConfig.getUserInfo() != null, 5000));
        // The GDT stand-in answers no ad; two seconds after the request the next network is tried.
        advance(2500);
        // The stored ad type changes to 2 once the next network has been tried.
        assertEquals(2, ConfigPrefs.getInt(activity, "ad_type"));
        // Both flags are read with a default of true, so these asserts pass only if the app has
        // written false.
        assertEquals(false, PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("save_use_argee_data", true));
        assertEquals(false, PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("ISUPDATE_APP", true));
        // The fallback timer opens the main screen; failures that arrive later neither open it again
        // nor go unreported once the retries are used up.
        advance(8000);
        // Exactly one main-screen start means the late failures did not open a second one.
        assertTrue(activity.isFinishing());
        assertEquals(1, mainScreensStarted(activity));
        assertEquals(activity.getString(R.string.toast_ad_load_error_later_try), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void promoVideoCachedAtStartPlaysInTheVipCentre() {
        SplashActivity activity = launch();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.yes));
        String url = fileUrl("demo.mp4");
        // Caching finishes in the background, and the URL appearing under this SPUtils key marks
        // it as done.
        assertTrue("promo video cached", waitFor(() -> url.equals(SPUtils.getInstance().getString("pref_key_play_http_url"))));
        // The cached file is named after the md5 of the URL plus .mp4 in the download directory. A
        // nonzero length shows the download wrote data.
        File cached = new File(ClipboardUtils.getDownloadDir(activity), VideoCache.md5(url) + ".mp4");
        assertTrue(cached.length() > 0);

        // open() pauses the Choreographer for this screen, so the video container changes only as
        // waitFor idles frame by frame.
        NewRechargeActivity vipCentre = open(NewRechargeActivity.class, null).get();
        ViewGroup video = vipCentre.findViewById(R.id.video_container);
        assertTrue("video shown", waitFor(() -> video.getVisibility() == View.VISIBLE));
        assertTrue(shadowOf((VideoView) video.getChildAt(0)).getVideoPath().endsWith(cached.getPath()));
    }

    @Test
    public void loginFailureShowsErrorDialog() {
        // Writing false leaves the same state that agreeing does, so no consent dialog appears and
        // login starts at once.
        PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication())
                .edit().putBoolean("save_use_argee_data", false).apply();
        // Nothing listens on port 1 of the loopback address, so login fails. tearDown restores the
        // property.
        System.setProperty("tkhelper.api", "http://127.0.0.1:1");
        launch();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 5000));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(dialog.getContext().getString(R.string.login_error), shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void agreeDialogDebouncesAndLinksOpenWebPages() {
        SplashActivity activity = launch();
        AgreeDialog dialog = (AgreeDialog) ShadowDialog.getLatestDialog();
        int[] agreed = new int[1];
        dialog.setListener(new AgreeDialog.AgreeListener() {
            @Override
            public void onAgree() {
                agreed[0]++;
            }

            @Override
            public void onDisagree() {
            }
        });
        Spanned text = (Spanned) ((TextView) dialog.findViewById(R.id.agree_area)).getText();
        // Character ranges 30–36 and 37–43 select the two links in the consent text, so editing
        // that text moves them. Each link starts WebActivity with a url extra.
        text.getSpans(30, 36, ClickableSpan.class)[0].onClick(null);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith("UserProtocol.html"));
        text.getSpans(37, 43, ClickableSpan.class)[0].onClick(null);
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("url").endsWith("yinsi.html"));
        // click() idles after the first tap, and the immediate second performClick hits the
        // dialog's debounce, so onAgree runs once.
        click(dialog.findViewById(R.id.yes));
        dialog.findViewById(R.id.yes).performClick();
        assertEquals(1, agreed[0]);
    }
}
