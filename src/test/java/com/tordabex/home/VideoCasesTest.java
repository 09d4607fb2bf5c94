package com.tordabex.home;

import static com.tordabex.home.CaseTestSupport.click;
import static com.tordabex.home.CaseTestSupport.idle;
import static com.tordabex.home.CaseTestSupport.layout;
import static com.tordabex.home.CaseTestSupport.row;
import static com.tordabex.home.CaseTestSupport.signIn;
import static com.tordabex.home.CaseTestSupport.text;
import static com.tordabex.home.CaseTestSupport.video;
import static com.tordabex.home.CaseTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.loadodo.tkhelper.R;
import com.tordabex.home.Utils.ConfigPrefs;
import com.tordabex.home.adapter.VideoListPagerAdapter;
import com.tordabex.home.dialog.BuyVipDialog;
import com.tordabex.home.dialog.FirstVideoDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

/** Jobs: the video-case category grid, and the feed of one category with its non-VIP mask and offer. */
@RunWith(RobolectricTestRunner.class)
public class VideoCasesTest {
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void setUp() {
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    @Test
    public void categoryGridListsCategoriesAndOpensTheirFeed() {
        signIn(false);
        VideoSpecialListActivity a = CaseTestSupport.open(VideoSpecialListActivity.class, new Intent());
        RecyclerView grid = a.findViewById(R.id.video_special_rv);
        assertTrue(waitFor(() -> grid.getAdapter().getItemCount() == 3));
        View first = row(grid, 0);
        assertEquals("美妆带货", text(first, R.id.special_title));
        click(first);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("SPECIAL_ID"));
    }

    private ActivityController<VideoListActivity> feed(String specialId) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), VideoListActivity.class).putExtra("SPECIAL_ID", specialId);
        ActivityController<VideoListActivity> c = Robolectric.buildActivity(VideoListActivity.class, i).setup();
        layout(c.get().getWindow().getDecorView());
        return c;
    }

    @Test
    public void feedPagesThroughVideosAndOffersVipToNonVip() {
        signIn(false);
        ActivityController<VideoListActivity> c = feed("1");
        VideoListActivity a = c.get();
        ViewPager2 pager = a.findViewById(R.id.view_pager2);
        VideoListPagerAdapter adapter = (VideoListPagerAdapter) pager.getAdapter();
        assertTrue(waitFor(() -> adapter.getData().size() == 3 && a.findViewById(R.id.mask_view).getVisibility() == View.VISIBLE));
        layout(a.getWindow().getDecorView());
        VideoView first = video(pager);
        assertEquals(ShadowVideoView.START, shadowOf(first).getCurrentVideoState());
        assertTrue(shadowOf(first).getVideoPath().endsWith("/files/demo.mp4"));

        // Reaching the footer asks for the next page while showing the loading view.
        pager.setCurrentItem(3, false);
        layout(a.getWindow().getDecorView());
        View footer = ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(3).itemView;
        assertEquals(View.VISIBLE, footer.findViewById(R.id.load_more_loading_view).getVisibility());
        assertEquals(View.GONE, footer.findViewById(R.id.load_more_load_end_view).getVisibility());
        assertTrue(waitFor(() -> adapter.getData().size() == 4));
        assertEquals("14", adapter.getData().get(3).getId());

        // Coming back to the screen does not append pages again.
        c.pause().resume();
        waitFor(() -> false);
        assertEquals(4, adapter.getData().size());

        // After 5 s the red-envelope offer (config type 1) appears, once.
        assertNull(ShadowDialog.getLatestDialog());
        clock.advanceTimeBy(5, TimeUnit.SECONDS);
        idle();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof BuyVipDialog && offer.isShowing());
        click(a.findViewById(R.id.mask_view));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void vipSeesTheFeedUnmaskedAndTheFirstVideoNotice() {
        signIn(true);
        ConfigPrefs.putInt2(RuntimeEnvironment.getApplication(), "show_first_video_dialog", 1);
        VideoListActivity a = feed("2").get();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof FirstVideoDialog));
        assertEquals(0, ConfigPrefs.getInt(a, "show_first_video_dialog"));
        assertEquals(View.GONE, a.findViewById(R.id.mask_view).getVisibility());
        clock.advanceTimeBy(10, TimeUnit.SECONDS);
        idle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void leavingBeforeTheCountdownEndsShowsNoOffer() {
        signIn(false);
        ActivityController<VideoListActivity> c = feed("3");
        clock.advanceTimeBy(2, TimeUnit.SECONDS);
        idle();
        c.pause().stop().destroy();
        clock.advanceTimeBy(5, TimeUnit.SECONDS);
        idle();
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof BuyVipDialog));
    }
}
