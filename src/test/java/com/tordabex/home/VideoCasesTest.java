/*
 * Covers the category grid, the paged feed of VideoListActivity, FullVideoDemoActivity and
 * FastOpenVideoDemoActivity. setUp sends RxJava's computation scheduler to the TestScheduler
 * clock, so the countdowns that open offers move only when a test calls advanceTimeBy and then
 * idle. setUp also runs io work at once on the subscribing thread. tearDown resets the plugins so
 * that later tests get the usual schedulers back. Backend answers are still awaited with waitFor.
 */
package com.tordabex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.loadodo.tkhelper.R;
import com.tordabex.common.AppConfig;
import com.tordabex.home.Utils.ConfigPrefs;
import com.tordabex.home.adapter.VideoListPagerAdapter;
import com.tordabex.home.dialog.BuyVipDialog;
import com.tordabex.home.dialog.FirstVideoDialog;
import com.tordabex.home.dialog.JoinVipDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

/** The video-case category grid, the feed of one category with its non-VIP mask and offer, the paywalled demo video of a country and the swipe demo of the fast-open feature. */
public class VideoCasesTest extends TestSupport {
    /**
     * Virtual clock: timers scheduled on it fire only as advanceTimeBy moves it forward.
     */
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void setUp() {
        // The handler is applied each time Schedulers.computation() is called, so it must be set
        // before any screen opens and starts a timer.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        // Trampoline runs io work synchronously on the subscribing thread, with no pool.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        // Without the reset, the virtual clock would stay in place for every later test in the
        // same JVM.
        RxJavaPlugins.reset();
    }

    @Test
    public void categoryGridListsCategoriesAndOpensTheirFeed() {
        signIn();
        VideoSpecialListActivity a = open(VideoSpecialListActivity.class, null).get();
        RecyclerView grid = a.findViewById(R.id.video_special_rv);
        // Waits for the four categories. The first one opens VideoListActivity with id "1" as
        // SPECIAL_ID.
        assertTrue(waitFor(() -> grid.getAdapter().getItemCount() == 4));
        assertEquals("旅行风景", text(row(grid, 3), R.id.special_title));
        View first = row(grid, 0);
        assertEquals("美妆带货", text(first, R.id.special_title));
        click(first);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("SPECIAL_ID"));
    }

    /**
     * Opens the feed for one category; the id decides which videos the backend returns.
     */
    private ActivityController<VideoListActivity> feed(String specialId) {
        return open(VideoListActivity.class, new Intent().putExtra("SPECIAL_ID", specialId));
    }

    @Test
    public void feedPagesThroughVideosAndOffersVipToNonVip() {
        signIn();
        ActivityController<VideoListActivity> c = feed("1");
        VideoListActivity a = c.get();
        ViewPager2 pager = a.findViewById(R.id.view_pager2);
        VideoListPagerAdapter adapter = (VideoListPagerAdapter) pager.getAdapter();
        // A non-VIP user gets the mask over the feed once the first page of three videos has
        // arrived.
        assertTrue(waitFor(() -> adapter.getData().size() == 3 && a.findViewById(R.id.mask_view).getVisibility() == View.VISIBLE));
        layout(a);
        VideoView first = find(pager, VideoView.class);
        // The first video starts on its own, from a path ending /files/demo.mp4.
        assertEquals(ShadowVideoView.START, shadowOf(first).getCurrentVideoState());
        assertTrue(shadowOf(first).getVideoPath().endsWith("/files/demo.mp4"));

        // Reaching the footer asks for the next page while showing the loading view; the backend
        // answers once the footer was checked.
        synchronized (server()) {
            // Position 3 is one past the three loaded videos, which is the load-more footer.
            pager.setCurrentItem(3, false);
            layout(a);
            // The pager's RecyclerView is its child 0. The footer's view holder exists only after
            // the layout above.
            View footer = ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(3).itemView;
            assertEquals(View.VISIBLE, footer.findViewById(R.id.load_more_loading_view).getVisibility());
            assertEquals(View.GONE, footer.findViewById(R.id.load_more_load_end_view).getVisibility());
        }
        assertTrue(waitFor(() -> adapter.getData().size() == 4));
        // The next page appends one video, with id 14.
        assertEquals("14", adapter.getData().get(3).getId());

        // Coming back to the screen does not append pages again.
        c.pause().resume();
        // The condition never holds, so this just lets time pass up to the 5000 limit, which is
        // enough for a stray second load to land; the result is ignored.
        waitFor(() -> false, 5000);
        assertEquals(4, adapter.getData().size());

        // After 5 s the red-envelope offer (config type 1) appears, once.
        assertNull(dialog());
        // 5 virtual seconds fire the countdown; idle then runs the main-thread work that shows the
        // dialog.
        clock.advanceTimeBy(5, TimeUnit.SECONDS);
        idle();
        Dialog offer = dialog();
        assertTrue(offer instanceof BuyVipDialog && offer.isShowing());
        click(a.findViewById(R.id.mask_view));
        // Tapping the mask opens no second dialog, so exactly one dialog has been shown.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void aFailedLaterPageShowsTheFailFooterWhichRetriesOnTap() {
        makeVip(signIn());
        VideoListActivity a = feed("1").get();
        ViewPager2 pager = a.findViewById(R.id.view_pager2);
        VideoListPagerAdapter adapter = (VideoListPagerAdapter) pager.getAdapter();
        assertTrue(waitFor(() -> adapter.getData().size() == 3));
        // Points the API at port 1 on localhost, where nothing listens, so the next page request
        // fails. The server() call in finally comes before the retry, which then succeeds.
        System.setProperty("tkhelper.api", "http://127.0.0.1:1");
        try {
            pager.setCurrentItem(3, false);
            layout(a);
            assertTrue(waitFor(() -> "请求文章列表出错".equals(toast())));
        } finally {
            server();
        }
        layout(a);
        View footer = ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(3).itemView;
        // The fail footer replaces the loading one, and tapping it requests the page again.
        assertEquals(View.VISIBLE, footer.findViewById(R.id.load_more_load_fail_view).getVisibility());
        assertEquals(View.GONE, footer.findViewById(R.id.load_more_loading_view).getVisibility());
        click(footer);
        layout(a);
        assertTrue(waitFor(() -> adapter.getData().size() == 4));
    }

    @Test
    public void vipSeesTheFeedUnmaskedAndTheFirstVideoNotice() {
        makeVip(signIn());
        // Flag 1 makes the screen show FirstVideoDialog; the screen then writes 0 back so the
        // dialog is not shown again.
        ConfigPrefs.putInt2(RuntimeEnvironment.getApplication(), "show_first_video_dialog", 1);
        VideoListActivity a = feed("2").get();
        assertTrue(waitFor(() -> dialog() instanceof FirstVideoDialog));
        assertEquals(0, ConfigPrefs.getInt(a, "show_first_video_dialog"));
        assertEquals(View.GONE, a.findViewById(R.id.mask_view).getVisibility());
        // A VIP sees no mask, and 10 virtual seconds open no offer; the only dialog shown stays
        // the first-video notice.
        clock.advanceTimeBy(10, TimeUnit.SECONDS);
        idle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void leavingBeforeTheCountdownEndsShowsNoOffer() {
        signIn();
        ActivityController<VideoListActivity> c = feed("3");
        // The screen is closed 2 s into the 5 s countdown. Advancing past the end shows no
        // BuyVipDialog, so closing the screen stops the timer.
        clock.advanceTimeBy(2, TimeUnit.SECONDS);
        idle();
        close(c);
        clock.advanceTimeBy(5, TimeUnit.SECONDS);
        idle();
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof BuyVipDialog));
    }

    @Test
    public void countryDemoPlaysThenOffersTheRedEnvelopeWithItsCountdown() {
        signIn();
        FullVideoDemoActivity a = start(FullVideoDemoActivity.class, new Intent().putExtra("COUNTRIES_NAME", "日本")).get();
        ShadowVideoView shadow = shadowOf((VideoView) a.findViewById(R.id.video_view));
        // The path stays null until the backend's answer for the country arrives.
        assertTrue(waitFor(() -> shadow.getVideoPath() != null));
        assertEquals(fileUrl("demo.mp4"), shadow.getVideoPath());
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());

        // Back during the demo is held: the screen finishes only when the offer is closed.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse("back is held until the offer", a.isFinishing());
        // The prepared listener is fired by hand with null for the MediaPlayer; it hides the
        // freeze float image.
        shadow.getOnPreparedListener().onPrepared(null);
        assertEquals(View.GONE, a.findViewById(R.id.iv_freeze_float_demo).getVisibility());
        // 3 virtual seconds after preparing, no offer is shown yet; the offer appears by 5 s.
        clock.advanceTimeBy(3, TimeUnit.SECONDS);
        idle();
        assertNull(dialog());
        // The offer reads the stored deadline when it opens.
        ConfigPrefs.putLong2(a, "red_envelope_count_doun_time", System.currentTimeMillis() / 1000 + 3725);
        clock.advanceTimeBy(2, TimeUnit.SECONDS);
        idle();
        Dialog offer = dialog();
        assertTrue(offer instanceof BuyVipDialog && offer.isShowing());
        View v = offer.getWindow().getDecorView();
        // 3725 s is 1 h 2 min 5 s, so the dialog shows 01, 02 and 05, or 04 if a real second has
        // passed since the deadline was stored.
        assertTrue(waitFor(() -> "05".equals(text(v, R.id.sec_view)) || "04".equals(text(v, R.id.sec_view))));
        assertEquals("01", text(v, R.id.hour_view));
        assertEquals("02", text(v, R.id.min_view));
        // Closing the offer finishes the screen, completing the held back press.
        click(offer.findViewById(R.id.buy_vip_dialog_close));
        assertTrue(a.isFinishing());
    }

    @Test
    public void fastOpenDemoPlaysTheBundledClipsAndOffersVipOnTheLastPage() {
        signIn();
        // With type 0, the offer on the last demo page is JoinVipDialog.
        AppConfig.getConfig().setDisCountDialogType(0);
        FastOpenVideoDemoActivity a = open(FastOpenVideoDemoActivity.class, null).get();
        ViewPager2 pager = a.findViewById(R.id.video_list_vp);
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        // Pins the raw ids of the bundled clips, since the expected resource URI below is built
        // from R.raw.jp.
        assertEquals(R.raw.jp, 2131820549);
        assertEquals(R.raw.ca, 2131820548);
        assertEquals(R.raw.us, 2131820551);
        VideoView first = find(pages.findViewHolderForAdapterPosition(0).itemView, VideoView.class);
        // The first page plays the bundled jp clip through an android.resource URI in the app
        // package.
        assertEquals("android.resource://com.loadodo.tkhelper/" + R.raw.jp, shadowOf(first).getVideoPath());
        assertEquals(ShadowVideoView.START, shadowOf(first).getCurrentVideoState());
        View root = a.getWindow().getDecorView();
        assertEquals("日本", text(root, R.id.country_tv));

        // The next button moves the pager to page 1. The country label follows the page, and the
        // slide hint hides.
        click(pages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.demo_next_btn));
        layout(a);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("加拿大", text(root, R.id.country_tv));
        assertEquals(View.GONE, a.findViewById(R.id.slide_ll).getVisibility());
        assertNull(dialog());

        // Reaching the last page, 2, shows the offer; joining starts the recharge screen and
        // finishes the demo.
        pager.setCurrentItem(2, false);
        layout(a);
        assertEquals("美国", text(root, R.id.country_tv));
        Dialog offer = dialog();
        assertTrue(offer instanceof JoinVipDialog && offer.isShowing());
        click(offer.findViewById(R.id.join_btn));
        assertEquals(NewRechargeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
