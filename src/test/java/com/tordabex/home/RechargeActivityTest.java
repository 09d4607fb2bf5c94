/*
 * Exercises the recharge page against the local backend. It covers the plan, payment-mode and
 * testimonial lists, and a countdown offer whose deadline is kept as epoch seconds in ConfigPrefs
 * under COUNT_DOUN_TIME. It also covers a free trial that one account can claim once, and how back
 * presses interact with the offer overlay. Every test signs in fresh, so orders and trial claims
 * start empty, while state created inside one test persists across the pages it opens.
 */
package com.tordabex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.tordabex.common.AppConfig;
import com.tordabex.home.Utils.ConfigPrefs;
import com.loadodo.tkhelper.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** RechargeActivity as the video toolbox opens it (a plain intent), against the local backend. */
public class RechargeActivityTest extends TestSupport {

    @Before
    public void setUp() {
        signIn();
    }

    @Test
    public void listsPlansModesAndTestimonialsAndPaysForTheChosenPlan() {
        RechargeActivity a = openPlans(RechargeActivity.class, null).get();
        // The offer overlay covers the page when it opens, so it is closed before any row is
        // tapped.
        click(a.findViewById(R.id.buy_vip_dialog_close));
        RecyclerView plans = a.findViewById(R.id.pay_recharge_view);
        assertEquals("28", text(row(plans, 0), R.id.tv_recharge_price));
        assertEquals("¥", text(row(plans, 0), R.id.cost_symbol));
        assertEquals("季卡会员", text(row(plans, 1), R.id.tv_recharge_name));
        assertEquals(3, ((RecyclerView) a.findViewById(R.id.eavlution_list_recycler)).getAdapter().getItemCount());
        assertEquals(10, ((RecyclerView) a.findViewById(R.id.privilege_list_recycler)).getAdapter().getItemCount());

        RecyclerView modes = a.findViewById(R.id.pay_mode);
        // Payment modes act as a single choice: the first row starts checked, and checking another
        // row hides the old check mark with GONE.
        assertEquals(View.VISIBLE, row(modes, 0).findViewById(R.id.check_icon).getVisibility());
        click(row(modes, 1));
        assertEquals(View.VISIBLE, row(modes, 1).findViewById(R.id.check_icon).getVisibility());
        assertEquals(View.GONE, row(modes, 0).findViewById(R.id.check_icon).getVisibility());
        // Goes back to the first mode, so the order below carries paymentId 1.
        click(row(modes, 0));

        click(row(plans, 2));
        // Picking a plan shows the bottom purchase bar.
        assertEquals(View.VISIBLE, a.findViewById(R.id.buy_vip_enter_view).getVisibility());
        click(a.findViewById(R.id.pay_btn));
        assertTrue(waitFor(() -> stored("orders").size() == 1));
        JSONObject order = stored("orders").get(0);
        assertEquals(3, order.getIntValue("rechargeItemId"));
        assertEquals(1, order.getIntValue("paymentId"));
        // The toast comes after the order call returns, so it is polled rather than read at once.
        assertTrue(waitFor(() -> "当前设备未安装微信，请更换其他支付方式".equals(toast())));
    }

    @Test
    public void countdownOfferShowsDeadlineAndDiscountPriceAndBuysTheDiscountPlan() {
        // Taken in epoch seconds before the page opens, so it is a lower bound for the deadline
        // that the page computes.
        long now = System.currentTimeMillis() / 1000;
        RechargeActivity a = openPlans(RechargeActivity.class, null).get();
        View offer = a.findViewById(R.id.buy_vip_dialog_view);
        assertEquals(View.VISIBLE, offer.getVisibility());
        // For example, with now = 1000 the deadline should be close to 2785. The 60 s slack covers
        // the random few seconds and the time spent loading.
        long end = ConfigPrefs.getLong(a, "COUNT_DOUN_TIME");
        // countdownTime (1800 s) ahead, less a random few seconds.
        assertTrue(now + " " + end, Math.abs(end - (now + 1785)) < 60);
        advance(1100);
        assertEquals("0", text(offer, R.id.hour_right_dialog));
        String minutes = text(offer, R.id.min_left_dialog) + text(offer, R.id.min_right_dialog);
        // After 1.1 s, the display reads 29 or 30 minutes, depending on how many random seconds
        // were taken off.
        assertTrue(minutes, "29".equals(minutes) || "30".equals(minutes));
        assertEquals("168", text(offer, R.id.tv_recharge_price_dialog));
        // The overlay shows the plan's full price, and the bottom bar shows the discounted one.
        assertEquals("128", text(a.findViewById(R.id.buy_vip_enter_view), R.id.dPrice_tv));
        assertTrue(text(a.findViewById(R.id.buy_vip_enter_view), R.id.time_limit_tv).startsWith("限时 00:"));

        // The overlay's buy button both hides the overlay and posts an order for item 3.
        click(offer.findViewById(R.id.immeddiately_opened_btn));
        assertEquals(View.GONE, offer.getVisibility());
        assertTrue(waitFor(() -> stored("orders").size() == 1));
        assertEquals(3, stored("orders").get(0).getIntValue("rechargeItemId"));
    }

    @Test
    public void freeTrialIsGrantedOncePerAccount() {
        ActivityController<RechargeActivity> c = openPlans(RechargeActivity.class, null);
        View free = c.get().findViewById(R.id.free_entry_tv);
        assertEquals(View.VISIBLE, free.getVisibility());
        // Claiming the trial finishes the page and shows a toast. close() then destroys the page,
        // so the second page starts fresh while the backend still remembers the claim.
        click(free);
        assertTrue(waitFor(() -> c.get().isFinishing()));
        assertEquals("您已获得试用时间，请前往试用", toast());
        close(c);

        RechargeActivity again = openPlans(RechargeActivity.class, null).get();
        click(again.findViewById(R.id.free_entry_tv));
        // The same account is refused on the second page, which stays open.
        assertTrue(waitFor(() -> "您已领取过试用，每个账号限领一次".equals(toast())));
        assertFalse(again.isFinishing());
    }

    @Test
    public void expiredDeadlineRestartsOnlyWhenACountdownIsConfigured() {
        // When countdownTime is 0, a deadline that expired 100 s ago is cleared to 0 rather than
        // restarted.
        AppConfig.getConfig().setCountdownTime(0);
        ConfigPrefs.putLong2(RuntimeEnvironment.getApplication(), "COUNT_DOUN_TIME", System.currentTimeMillis() / 1000 - 100);
        ActivityController<RechargeActivity> c = openPlans(RechargeActivity.class, null);
        assertEquals(0, ConfigPrefs.getLong(c.get(), "COUNT_DOUN_TIME"));
        close(c);

        // With 600 s configured, the same expired deadline is replaced by one about 600 s ahead,
        // less a few random seconds, which is still more than 500.
        AppConfig.getConfig().setCountdownTime(600);
        ConfigPrefs.putLong2(RuntimeEnvironment.getApplication(), "COUNT_DOUN_TIME", System.currentTimeMillis() / 1000 - 100);
        RechargeActivity a = openPlans(RechargeActivity.class, null).get();
        assertTrue(ConfigPrefs.getLong(a, "COUNT_DOUN_TIME") > System.currentTimeMillis() / 1000 + 500);
        // Back: the closed offer comes back once, the second back leaves.
        click(a.findViewById(R.id.buy_vip_dialog_close));
        a.onBackPressed();
        assertEquals(View.VISIBLE, a.findViewById(R.id.buy_vip_dialog_view).getVisibility());
        a.onBackPressed();
        // A back press while the overlay is showing does not finish the page. Only after the
        // overlay is closed a second time does back leave.
        assertFalse(a.isFinishing());
        click(a.findViewById(R.id.buy_vip_dialog_close));
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
