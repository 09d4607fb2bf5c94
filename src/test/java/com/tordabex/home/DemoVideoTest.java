package com.tordabex.home;

import static com.tordabex.home.CaseTestSupport.click;
import static com.tordabex.home.CaseTestSupport.idle;
import static com.tordabex.home.CaseTestSupport.layout;
import static com.tordabex.home.CaseTestSupport.signIn;
import static com.tordabex.home.CaseTestSupport.video;
import static com.tordabex.home.CaseTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.loadodo.tkhelper.R;
import com.tordabex.common.AppConfig;
import com.tordabex.home.Utils.ConfigPrefs;
import com.tordabex.home.dialog.BuyVipDialog;
import com.tordabex.home.dialog.JoinVipDialog;
import com.tordabex.testing.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

/** Jobs: the paywalled demo video of a country and the swipe demo of the fast-open feature. */
@RunWith(RobolectricTestRunner.class)
public class DemoVideoTest {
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
    public void countryDemoPlaysThenOffersTheRedEnvelopeWithItsCountdown() {
        signIn(false);
        long deadline = System.currentTimeMillis() / 1000 + 3725;
        ConfigPrefs.putLong2(RuntimeEnvironment.getApplication(), "red_envelope_count_doun_time", deadline);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), FullVideoDemoActivity.class).putExtra("COUNTRIES_NAME", "日本");
        FullVideoDemoActivity a = Robolectric.buildActivity(FullVideoDemoActivity.class, i).setup().get();
        VideoView player = a.findViewById(R.id.video_view);
        ShadowVideoView shadow = shadowOf(player);
        assertTrue(waitFor(() -> shadow.getVideoPath() != null));
        assertEquals(Backend.fileUrl("demo.mp4"), shadow.getVideoPath());
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());

        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse("back is held until the offer", a.isFinishing());
        shadow.getOnPreparedListener().onPrepared(null);
        assertEquals(View.GONE, a.findViewById(R.id.iv_freeze_float_demo).getVisibility());
        clock.advanceTimeBy(3, TimeUnit.SECONDS);
        idle();
        assertNull(ShadowDialog.getLatestDialog());
        clock.advanceTimeBy(2, TimeUnit.SECONDS);
        idle();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof BuyVipDialog && offer.isShowing());
        assertTrue(waitFor(() -> "05".equals(text(offer, R.id.sec_view)) || "04".equals(text(offer, R.id.sec_view))));
        assertEquals("01", text(offer, R.id.hour_view));
        assertEquals("02", text(offer, R.id.min_view));
        click(offer.findViewById(R.id.buy_vip_dialog_close));
        assertTrue(a.isFinishing());
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void fastOpenDemoPlaysTheBundledClipsAndOffersVipOnTheLastPage() {
        signIn(false);
        AppConfig.getConfig().setDisCountDialogType(0);
        FastOpenVideoDemoActivity a = Robolectric.buildActivity(FastOpenVideoDemoActivity.class).setup().get();
        layout(a.getWindow().getDecorView());
        ViewPager2 pager = a.findViewById(R.id.video_list_vp);
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        assertEquals(R.raw.jp, 2131820549);
        assertEquals(R.raw.ca, 2131820548);
        assertEquals(R.raw.us, 2131820551);
        VideoView first = video(pages.findViewHolderForAdapterPosition(0).itemView);
        assertEquals("android.resource://com.loadodo.tkhelper/" + R.raw.jp, shadowOf(first).getVideoPath());
        assertEquals(ShadowVideoView.START, shadowOf(first).getCurrentVideoState());
        assertEquals("日本", ((TextView) a.findViewById(R.id.country_tv)).getText().toString());

        click(pages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.demo_next_btn));
        layout(a.getWindow().getDecorView());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("加拿大", ((TextView) a.findViewById(R.id.country_tv)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.slide_ll).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());

        pager.setCurrentItem(2, false);
        layout(a.getWindow().getDecorView());
        assertEquals("美国", ((TextView) a.findViewById(R.id.country_tv)).getText().toString());
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof JoinVipDialog && offer.isShowing());
        click(offer.findViewById(R.id.join_btn));
        assertEquals(NewRechargeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
