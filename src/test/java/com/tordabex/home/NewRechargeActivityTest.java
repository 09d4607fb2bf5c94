package com.tordabex.home;

import static com.tordabex.home.PayTestSupport.advance;
import static com.tordabex.home.PayTestSupport.click;
import static com.tordabex.home.PayTestSupport.dialog;
import static com.tordabex.home.PayTestSupport.idle;
import static com.tordabex.home.PayTestSupport.open;
import static com.tordabex.home.PayTestSupport.row;
import static com.tordabex.home.PayTestSupport.signIn;
import static com.tordabex.home.PayTestSupport.text;
import static com.tordabex.home.PayTestSupport.toast;
import static com.tordabex.home.PayTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.tordabex.common.AppConfig;
import com.tordabex.home.Utils.ConfigPrefs;
import com.tordabex.home.Utils.TkConfigUtils;
import com.tordabex.home.View.ext.widget.comment.AutoScrollCommentRecyclerView;
import com.tordabex.home.adapter.MemberEvalutionAdapter2;
import com.tordabex.home.fragments.MineFragment;
import com.tordabex.testing.Backend;
import com.loadodo.tkhelper.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import java.util.List;

/** The VIP centre (NewRechargeActivity) against the local backend; the billing stand-ins answer unpaid. */
@RunWith(RobolectricTestRunner.class)
public class NewRechargeActivityTest {
    private String token;

    @Before
    public void setUp() {
        token = signIn();
    }

    private ActivityController<NewRechargeActivity> openLoaded(Intent intent) {
        ActivityController<NewRechargeActivity> c = open(NewRechargeActivity.class, intent);
        RecyclerView plans = c.get().findViewById(R.id.pay_recharge_view);
        assertTrue("plans loaded", waitFor(() -> plans.getAdapter().getItemCount() == 3));
        return c;
    }

    @Test
    public void vipCentreFromMineTabListsPlansAndPayModes() {
        ActivityController<NewPayModeSelectActivity> host = Robolectric.buildActivity(NewPayModeSelectActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MineFragment()).commitNow();
        click(host.get().findViewById(R.id.set_vip_view));
        Intent next = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(NewRechargeActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<NewRechargeActivity> c = openLoaded(next);
        NewRechargeActivity a = c.get();
        RecyclerView plans = a.findViewById(R.id.pay_recharge_view);
        assertEquals("¥28", text(row(plans, 0), R.id.tv_cur_price));
        assertEquals("¥68", text(row(plans, 1), R.id.tv_cur_price));
        assertEquals("年卡会员", text(row(plans, 2), R.id.tv_desc));
        assertTrue(row(plans, 0).findViewById(R.id.root).isSelected());
        click(row(plans, 1));
        assertTrue(row(plans, 1).findViewById(R.id.root).isSelected());
        assertFalse(row(plans, 0).findViewById(R.id.root).isSelected());

        RecyclerView modes = a.findViewById(R.id.pay_mode);
        assertEquals("微信支付", text(row(modes, 0), R.id.tv_pay_mode));
        assertEquals("支付宝支付", text(row(modes, 1), R.id.tv_pay_mode));
        assertEquals(R.drawable.check_no, checkRes(row(modes, 1)));
        click(row(modes, 1));
        assertEquals(R.drawable.check_yes_blue, checkRes(row(modes, 1)));
        assertEquals(R.drawable.check_no, checkRes(row(modes, 0)));
        PayTestSupport.close(c);
        PayTestSupport.close(host);
    }

    private static int checkRes(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.checkbox)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void payNowStoresUnpaidOrderAndShowsFailure() {
        ActivityController<NewRechargeActivity> c = openLoaded(new Intent());
        NewRechargeActivity a = c.get();
        click(a.findViewById(R.id.buy_vip_dialog_view_2).findViewById(R.id.buy_vip_dialog_close));
        click(row(a.findViewById(R.id.pay_recharge_view), 1));
        click(a.findViewById(R.id.pay_btn));
        assertTrue(waitFor(() -> Backend.stored("orders").size() == 1));
        JSONObject order = Backend.stored("orders").get(0);
        assertEquals(2, order.getIntValue("rechargeItemId"));
        assertEquals("wxpay", order.getString("paymentCode"));
        assertEquals(0, order.getIntValue("state"));
        assertTrue(waitFor(() -> "当前设备未安装微信，请更换其他支付方式".equals(toast())));

        // WeChat's pay callback reports a failure: the page shows the failure dialog, retry orders again.
        PreferenceManager.getDefaultSharedPreferences(a).edit().putInt("wepay_result_code", -1).apply();
        c.pause().resume();
        idle();
        Dialog fail = dialog();
        assertTrue(fail.isShowing());
        click(fail.findViewById(R.id.purchase_fail_retry));
        assertTrue(waitFor(() -> Backend.stored("orders").size() == 2));
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(a).getInt("wepay_result_code", 0));
        assertTrue(waitFor(() -> AppConfig.getUserInfo() != null));
        assertEquals(0, AppConfig.getUserInfo().getIsVip());
        assertFalse(TkConfigUtils.getVipStatus() == 1);
        assertFalse(a.isFinishing());
        PayTestSupport.close(c);
    }

    @Test
    public void redEnvelopeShowsDeadlineAndDiscountedPrice() {
        long now = System.currentTimeMillis() / 1000;
        ActivityController<NewRechargeActivity> c = openLoaded(new Intent());
        NewRechargeActivity a = c.get();
        View envelope = a.findViewById(R.id.buy_vip_dialog_view_2);
        assertEquals(View.VISIBLE, envelope.getVisibility());
        long end = ConfigPrefs.getLong(a, "red_envelope_count_doun_time");
        // About an hour ahead (the app's clock may run a few seconds ahead of this one under Robolectric).
        assertTrue(now + " " + end, Math.abs(end - (now + 3585)) < 60);
        advance(1100);
        String hours = text(envelope, R.id.hour_left_dialog), minutes = text(envelope, R.id.min_left_dialog);
        assertTrue(hours + ":" + minutes, "00".equals(hours) && minutes.startsWith("5") || "01".equals(hours));
        assertTrue(text(a.findViewById(R.id.buy_vip_enter_view_2), R.id.time_limit_tv).startsWith("限时 0"));

        click(envelope.findViewById(R.id.immeddiately_opened_btn));
        assertEquals(View.GONE, envelope.getVisibility());
        RecyclerView plans = a.findViewById(R.id.pay_recharge_view);
        assertEquals("¥28", text(row(plans, 0), R.id.tv_cur_price));
        assertEquals(View.VISIBLE, row(plans, 0).findViewById(R.id.tv_original_price).getVisibility());
        View toggle = a.findViewById(R.id.discount_select_icon);
        click(toggle);
        assertFalse(toggle.isSelected());
        assertEquals("¥38", text(row(plans, 0), R.id.tv_cur_price));
        assertEquals(View.INVISIBLE, row(plans, 0).findViewById(R.id.tv_original_price).getVisibility());
        PayTestSupport.close(c);
    }

    @Test
    public void memberCommentsAndTickerScroll() {
        // Frames every 16 ms of looper time, so animations move with advance() instead of jumping
        // to their end; the waits below let looper time pass for the same reason.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        ActivityController<NewRechargeActivity> c = open(NewRechargeActivity.class, new Intent());
        NewRechargeActivity a = c.get();
        AutoScrollCommentRecyclerView comments = a.findViewById(R.id.eavlution_list_recycler);
        ViewGroupTicker ticker = new ViewGroupTicker(a.findViewById(R.id.danmuku));
        assertTrue(passing(() -> comments.getAdapter() != null && comments.getAdapter().getItemCount() >= 5
                && text(a.getWindow().getDecorView(), R.id.account_user_id).startsWith("用户ID: ")));
        assertEquals(View.VISIBLE, a.findViewById(R.id.root_user_comments).getVisibility());

        EditText input = a.findViewById(R.id.et_user_comment);
        input.setText("好用");
        click(a.findViewById(R.id.btn_send_comment));
        assertTrue(((MemberEvalutionAdapter2) comments.getAdapter()).getData().stream().anyMatch(x -> "好用".equals(x.getComment())));
        assertEquals("", input.getText().toString());

        assertTrue("comments scrolled", passing(() -> comments.computeVerticalScrollOffset() > 0));
        assertTrue("ticker moving", passing(ticker::moved));
        assertTrue(ticker.text(), ticker.text().matches(".*于 \\d+分钟前 购买了 (月卡|季卡|年卡)会员.*"));
        PayTestSupport.close(c);
    }

    /** Waits (bounded) while looper time passes in 100 ms steps. */
    private static boolean passing(java.util.function.BooleanSupplier cond) {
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

    /** Reads the purchase ticker's pooled item views. */
    private static final class ViewGroupTicker {
        private final android.view.ViewGroup group;

        ViewGroupTicker(android.view.ViewGroup group) {
            this.group = group;
        }

        boolean moved() {
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i).getTranslationX() < 0) return true;
            }
            return false;
        }

        String text() {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < group.getChildCount(); i++) {
                sb.append(PayTestSupport.text(group.getChildAt(i), R.id.tv_dan_x));
            }
            return sb.toString();
        }
    }

    @Test
    public void loginGateOffersSignInThenPhoneLoginClosesThePage() {
        AppConfig.getConfig().setWeixinLogin(1);
        ActivityController<NewRechargeActivity> c = openLoaded(new Intent());
        NewRechargeActivity a = c.get();
        click(a.findViewById(R.id.buy_vip_dialog_view_2).findViewById(R.id.buy_vip_dialog_close));
        click(a.findViewById(R.id.pay_btn));
        Dialog login = dialog();
        assertTrue(login.isShowing());
        click(login.findViewById(R.id.login_weixin_btn));
        assertEquals("当前设备未安装微信或者版本过低", toast());

        click(a.findViewById(R.id.pay_btn));
        click(dialog().findViewById(R.id.login_phone_btn));
        Intent loginIntent = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
        ActivityController<LoginActivity> lc = open(LoginActivity.class, loginIntent);
        ((EditText) lc.get().findViewById(R.id.et_login_phone)).setText("13800001111");
        ((EditText) lc.get().findViewById(R.id.et_login_password)).setText("pw123456");
        click(lc.get().findViewById(R.id.tv_login_submit));
        assertTrue(waitFor(() -> lc.get().isFinishing()));
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(lc.get()).getResultCode());
        shadowOf(a).receiveResult(loginIntent, android.app.Activity.RESULT_OK, null);
        assertTrue(a.isFinishing());
        List<JSONObject> orders = Backend.stored("orders");
        assertTrue(orders.isEmpty());
        assertNotNull(token);
        PayTestSupport.close(c);
    }
}
