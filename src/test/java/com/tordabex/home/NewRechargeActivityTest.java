/*
 * Drives NewRechargeActivity, the VIP centre, through Robolectric against the local backend. The
 * tests cover the plan and pay-mode lists and their selection, and the unpaid order a pay press
 * stores. They also cover the red-envelope and countdown offers with their deadlines, a page
 * closed before its plans arrive, the scrolling comments and purchase ticker, and the login gate
 * in front of paying. Each test signs in first. Orders the page places are read back from the
 * server store with stored("orders"), and tests that read plan rows open the page with openPlans.
 */
package com.tordabex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.tordabex.common.AppConfig;
import com.tordabex.home.Utils.ConfigPrefs;
import com.tordabex.home.Utils.TkConfigUtils;
import com.tordabex.home.View.ext.widget.comment.AutoScrollCommentRecyclerView;
import com.tordabex.home.adapter.MemberEvalutionAdapter2;
import com.loadodo.tkhelper.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import java.util.List;

/** The VIP centre (NewRechargeActivity) against the local backend; the billing stand-ins answer unpaid. */
public class NewRechargeActivityTest extends TestSupport {
    /**
     * Token returned by signIn; only the login-gate test reads it.
     */
    private String token;

    @Before
    public void setUp() {
        token = signIn();
    }

    @Test
    public void vipCentreFromMineTabListsPlansAndPayModes() {
        NewMainActivity main = mainScreen(false).get();
        // The VIP entry on the 我的 tab starts the VIP centre. The intent is captured rather than
        // launched, then passed to openPlans.
        click(tab(main, "我的").findViewById(R.id.set_vip_view));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(NewRechargeActivity.class.getName(), next.getComponent().getClassName());

        NewRechargeActivity a = openPlans(NewRechargeActivity.class, next).get();
        RecyclerView plans = a.findViewById(R.id.pay_recharge_view);
        // Plans in server order: 28 yuan for row 0, 68 yuan for row 1, and row 2 described as
        // 年卡会员.
        assertEquals("¥28", text(row(plans, 0), R.id.tv_cur_price));
        assertEquals("¥68", text(row(plans, 1), R.id.tv_cur_price));
        assertEquals("年卡会员", text(row(plans, 2), R.id.tv_desc));
        // Row 0 starts selected; selecting row 1 clears row 0's root.
        assertTrue(row(plans, 0).findViewById(R.id.root).isSelected());
        click(row(plans, 1));
        assertTrue(row(plans, 1).findViewById(R.id.root).isSelected());
        assertFalse(row(plans, 0).findViewById(R.id.root).isSelected());

        RecyclerView modes = a.findViewById(R.id.pay_mode);
        // Row 0 is WeChat and row 1 is Alipay. Checkboxes are compared by the drawable resource
        // they were created from: check_no when unselected, check_yes_blue when selected.
        assertEquals("微信支付", text(row(modes, 0), R.id.tv_pay_mode));
        assertEquals("支付宝支付", text(row(modes, 1), R.id.tv_pay_mode));
        assertEquals(R.drawable.check_no, checkRes(row(modes, 1)));
        click(row(modes, 1));
        assertEquals(R.drawable.check_yes_blue, checkRes(row(modes, 1)));
        assertEquals(R.drawable.check_no, checkRes(row(modes, 0)));
    }

    /**
     * Reads which resource id the row's checkbox drawable was created from, through the
     * Robolectric drawable shadow.
     */
    private static int checkRes(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.checkbox)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void payNowStoresUnpaidOrderAndShowsFailure() {
        ActivityController<NewRechargeActivity> c = openPlans(NewRechargeActivity.class, null);
        NewRechargeActivity a = c.get();
        click(a.findViewById(R.id.buy_vip_dialog_view_2).findViewById(R.id.buy_vip_dialog_close));
        // Row 1 is plan id 2, so the stored order has rechargeItemId 2. The pay mode is left at
        // its default, wxpay, and state 0 means unpaid.
        click(row(a.findViewById(R.id.pay_recharge_view), 1));
        click(a.findViewById(R.id.pay_btn));
        assertTrue(waitFor(() -> stored("orders").size() == 1));
        JSONObject order = stored("orders").get(0);
        assertEquals(2, order.getIntValue("rechargeItemId"));
        assertEquals("wxpay", order.getString("paymentCode"));
        assertEquals(0, order.getIntValue("state"));
        // The order is stored before the page finds WeChat missing and shows that toast.
        assertTrue(waitFor(() -> "当前设备未安装微信，请更换其他支付方式".equals(toast())));

        // WeChat's pay callback reports a failure: the page shows the failure dialog, retry orders again.
        PreferenceManager.getDefaultSharedPreferences(a).edit().putInt("wepay_result_code", -1).apply();
        // The page reads wepay_result_code on resume; -1 brings up the failure dialog.
        c.pause().resume();
        idle();
        Dialog fail = dialog();
        assertTrue(fail.isShowing());
        click(fail.findViewById(R.id.purchase_fail_retry));
        // Retry places a second order and resets the stored result code to 0.
        assertTrue(waitFor(() -> stored("orders").size() == 2));
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(a).getInt("wepay_result_code", 0));
        // The user info is fetched again and still reports not VIP, and the page stays open.
        assertTrue(waitFor(() -> AppConfig.getUserInfo() != null));
        assertEquals(0, AppConfig.getUserInfo().getIsVip());
        assertFalse(TkConfigUtils.getVipStatus() == 1);
        assertFalse(a.isFinishing());
    }

    @Test
    public void redEnvelopeShowsDeadlineAndDiscountedPrice() {
        // Seconds, the unit the page uses for its stored deadlines.
        long now = System.currentTimeMillis() / 1000;
        NewRechargeActivity a = openPlans(NewRechargeActivity.class, null).get();
        View envelope = a.findViewById(R.id.buy_vip_dialog_view_2);
        assertEquals(View.VISIBLE, envelope.getVisibility());
        long end = ConfigPrefs.getLong(a, "red_envelope_count_doun_time");
        // About an hour ahead (the app's clock may run a few seconds ahead of this one under Robolectric).
        assertTrue(now + " " + end, Math.abs(end - (now + 3585)) < 60);
        // After 1.1 s of looper time the countdown has ticked, so its digit views hold text: 00
        // hours with minutes in the fifties, or 01 if a full hour is still left.
        advance(1100);
        String hours = text(envelope, R.id.hour_left_dialog), minutes = text(envelope, R.id.min_left_dialog);
        assertTrue(hours + ":" + minutes, "00".equals(hours) && minutes.startsWith("5") || "01".equals(hours));
        // The entry banner shows the same limited-time countdown, starting with 限时 0.
        assertTrue(text(a.findViewById(R.id.buy_vip_enter_view_2), R.id.time_limit_tv).startsWith("限时 0"));

        click(envelope.findViewById(R.id.immeddiately_opened_btn));
        // Opening the envelope hides it and applies the discount: row 0 shows 28 with the original
        // price visible.
        assertEquals(View.GONE, envelope.getVisibility());
        RecyclerView plans = a.findViewById(R.id.pay_recharge_view);
        assertEquals("¥28", text(row(plans, 0), R.id.tv_cur_price));
        assertEquals(View.VISIBLE, row(plans, 0).findViewById(R.id.tv_original_price).getVisibility());
        View toggle = a.findViewById(R.id.discount_select_icon);
        // Turning the discount off deselects the toggle and restores 38. The original price
        // becomes INVISIBLE, so it keeps its space in the row.
        click(toggle);
        assertFalse(toggle.isSelected());
        assertEquals("¥38", text(row(plans, 0), R.id.tv_cur_price));
        assertEquals(View.INVISIBLE, row(plans, 0).findViewById(R.id.tv_original_price).getVisibility());
    }

    @Test
    public void countdownOfferShowsItsDeadlineAndAnEndedOneWithoutACountdownTimeStaysEnded() {
        // Dialog type 0 makes the countdown offer (buy_vip_dialog_view) appear instead of the red
        // envelope.
        AppConfig.getConfig().setDisCountDialogType(0);
        long now = System.currentTimeMillis() / 1000;
        ActivityController<NewRechargeActivity> c = openPlans(NewRechargeActivity.class, null);
        View offer = c.get().findViewById(R.id.buy_vip_dialog_view);
        assertEquals(View.VISIBLE, offer.getVisibility());
        long end = ConfigPrefs.getLong(c.get(), "COUNT_DOUN_TIME");
        // countdownTime (1800 s) ahead, less a random few seconds.
        assertTrue(now + " " + end, Math.abs(end - (now + 1785)) < 60);
        advance(1100);
        String minutes = text(offer, R.id.min_left_dialog) + text(offer, R.id.min_right_dialog);
        // Two minute digits joined: 29 or 30, allowing for the seconds taken off and the tick.
        assertTrue(minutes, "29".equals(minutes) || "30".equals(minutes));
        // The offer price text is 198, with no currency sign.
        assertEquals("198", text(offer, R.id.tv_recharge_price_dialog));
        close(c);

        // An ended deadline with no countdown time configured: the page opens and the deadline stays cleared.
        AppConfig.getConfig().setCountdownTime(0);
        // A deadline 100 s in the past is written before the page opens; the closed page is only
        // used here as a Context.
        ConfigPrefs.putLong2(c.get(), "COUNT_DOUN_TIME", now - 100);
        NewRechargeActivity a = openPlans(NewRechargeActivity.class, null).get();
        advance(1100);
        // With countdownTime 0 there is nothing to restart, so the stored deadline is cleared to
        // 0.
        assertEquals(0, ConfigPrefs.getLong(a, "COUNT_DOUN_TIME"));
    }

    @Test
    public void closedBeforeItsPlansLoadItStartsNoOfferTimer() {
        ActivityController<NewRechargeActivity> c;
        // The page opens and closes while this test holds the server's lock; the check below then
        // shows the plans arrive only afterwards.
        synchronized (server()) {
            c = open(NewRechargeActivity.class, null);
            close(c);
        }
        RecyclerView plans = c.get().findViewById(R.id.pay_recharge_view);
        // The four plans still fill the adapter after close.
        assertTrue("plans arrived after close", waitFor(() -> plans.getAdapter().getItemCount() == 4));
        View envelope = c.get().findViewById(R.id.buy_vip_dialog_view_2);
        advance(1100);
        // A second later the envelope's hour digits are still empty, so no offer timer ran for the
        // closed page.
        assertEquals("", text(envelope, R.id.hour_left_dialog));
    }

    @Test
    public void memberCommentsAndTickerScroll() {
        // Frames every 16 ms of looper time, so animations move with advance() instead of jumping
        // to their end; the waits below let looper time pass for the same reason.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        NewRechargeActivity a = open(NewRechargeActivity.class, null).get();
        AutoScrollCommentRecyclerView comments = a.findViewById(R.id.eavlution_list_recycler);
        ViewGroup ticker = a.findViewById(R.id.danmuku);
        // Waits for at least five comments and for the account line showing the user id, both of
        // which come from the backend.
        assertTrue(passing(() -> comments.getAdapter() != null && comments.getAdapter().getItemCount() >= 5
                && text(a.getWindow().getDecorView(), R.id.account_user_id).startsWith("用户ID: ")));
        assertEquals(View.VISIBLE, a.findViewById(R.id.root_user_comments).getVisibility());

        EditText input = a.findViewById(R.id.et_user_comment);
        input.setText("好用");
        // Sending adds the comment to the adapter's data at once and empties the input.
        click(a.findViewById(R.id.btn_send_comment));
        assertTrue(((MemberEvalutionAdapter2) comments.getAdapter()).getData().stream().anyMatch(x -> "好用".equals(x.getComment())));
        assertEquals("", input.getText().toString());

        // Both the list scroll and the ticker run on looper time, so passing() keeps advancing the
        // clock until they move.
        assertTrue("comments scrolled", passing(() -> comments.computeVerticalScrollOffset() > 0));
        assertTrue("ticker moving", passing(() -> moved(ticker)));
        // More items are in flight than the ticker's pool holds: it goes on once they come back.
        for (int i = 0; i < 200; i++) advance(100);
        assertTrue("ticker still moving", passing(() -> moved(ticker)));
        // The joined ticker text must contain a line with a minute count and one of the four card
        // types.
        assertTrue(tickerText(ticker), tickerText(ticker).matches(".*于 \\d+分钟前 购买了 (月卡|季卡|年卡|终身)会员.*"));
    }

    /** Waits (bounded) while looper time passes in 100 ms steps. */
    private static boolean passing(java.util.function.BooleanSupplier cond) {
        // Up to 150 steps of 100 ms (15 s of looper time), with a 10 ms real sleep between steps
        // so background threads can deliver. An interrupt ends the wait as failed.
        for (int i = 0; i < 150; i++) {
            advance(100);
            if (cond.getAsBoolean()) return true;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** Whether one of the purchase ticker's pooled item views has moved left. */
    private static boolean moved(ViewGroup ticker) {
        for (int i = 0; i < ticker.getChildCount(); i++) {
            // A negative translationX means the item has slid left from where it started.
            if (ticker.getChildAt(i).getTranslationX() < 0) return true;
        }
        return false;
    }

    /**
     * Joins every pooled item's tv_dan_x text, so one regex can match any of them.
     */
    private static String tickerText(ViewGroup ticker) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ticker.getChildCount(); i++) sb.append(text(ticker.getChildAt(i), R.id.tv_dan_x));
        return sb.toString();
    }

    @Test
    public void loginGateOffersSignInThenPhoneLoginClosesThePage() {
        // With weixinLogin set to 1, pressing pay brings up a sign-in choice, even though signIn
        // has already run.
        AppConfig.getConfig().setWeixinLogin(1);
        NewRechargeActivity a = openPlans(NewRechargeActivity.class, null).get();
        click(a.findViewById(R.id.buy_vip_dialog_view_2).findViewById(R.id.buy_vip_dialog_close));
        click(a.findViewById(R.id.pay_btn));
        Dialog login = dialog();
        assertTrue(login.isShowing());
        click(login.findViewById(R.id.login_weixin_btn));
        // WeChat login stops at the not-installed toast, and the page stays as it was.
        assertEquals("当前设备未安装微信或者版本过低", toast());

        click(a.findViewById(R.id.pay_btn));
        click(dialog().findViewById(R.id.login_phone_btn));
        // Phone login is started for a result; the intent is taken from the shadow and the login
        // page is built from it.
        Intent loginIntent = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
        LoginActivity phone = open(LoginActivity.class, loginIntent).get();
        ((EditText) phone.findViewById(R.id.et_login_phone)).setText("13800001111");
        ((EditText) phone.findViewById(R.id.et_login_password)).setText("pw123456");
        click(phone.findViewById(R.id.tv_login_submit));
        assertTrue(waitFor(phone::isFinishing));
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(phone).getResultCode());
        // The result is passed back through the shadow. On RESULT_OK the page finishes and stores
        // no order.
        shadowOf(a).receiveResult(loginIntent, android.app.Activity.RESULT_OK, null);
        assertTrue(a.isFinishing());
        List<JSONObject> orders = stored("orders");
        assertTrue(orders.isEmpty());
        assertNotNull(token);
    }
}
