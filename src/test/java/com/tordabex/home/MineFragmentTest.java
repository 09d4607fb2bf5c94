package com.tordabex.home;

import static com.tordabex.home.PayTestSupport.click;
import static com.tordabex.home.PayTestSupport.dialog;
import static com.tordabex.home.PayTestSupport.open;
import static com.tordabex.home.PayTestSupport.signIn;
import static com.tordabex.home.PayTestSupport.text;
import static com.tordabex.home.PayTestSupport.toast;
import static com.tordabex.home.PayTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.tordabex.common.AppConfig;
import com.tordabex.home.event.UserInfoEvent;
import com.tordabex.home.fragments.MineFragment;
import com.tordabex.testing.Backend;
import com.blankj.utilcode.util.SPUtils;
import com.tencent.mmkv.MMKV;
import com.loadodo.tkhelper.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The Mine tab against the local backend: user and VIP state, sign-in / sign-out, rating feedback. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    private String token;
    private ActivityController<NewPayModeSelectActivity> host;

    @Before
    public void setUp() {
        token = signIn();
    }

    @After
    public void tearDown() {
        if (host != null) PayTestSupport.close(host);
    }

    private View mine() {
        host = Robolectric.buildActivity(NewPayModeSelectActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MineFragment()).commitNow();
        View v = host.get().findViewById(android.R.id.content);
        assertTrue(waitFor(() -> text(v, R.id.user_id).startsWith("用户ID: ")));
        return v;
    }

    @Test
    public void showsUserAndVipStateFromUserInfo() {
        View v = mine();
        assertEquals("用户ID: " + String.format("%05d", Long.parseLong(AppConfig.getUserInfo().getId())), text(v, R.id.user_id));
        assertEquals("您还未开通会员", text(v, R.id.user_vip_state));
        Backend.setVip(token, true);
        EventBus.getDefault().post(new UserInfoEvent());
        assertTrue(waitFor(() -> !"您还未开通会员".equals(text(v, R.id.user_vip_state))));
        assertTrue(text(v, R.id.user_vip_state).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        assertEquals(1, AppConfig.getUserInfo().getIsVip());
    }

    @Test
    public void phoneSignInShowsLogoutAndLogoutClearsIt() {
        View v = mine();
        assertEquals(View.GONE, v.findViewById(R.id.setting_logout_view).getVisibility());
        ActivityController<LoginActivity> login = open(LoginActivity.class, new Intent(host.get(), LoginActivity.class));
        ((EditText) login.get().findViewById(R.id.et_login_phone)).setText("1380000");
        click(login.get().findViewById(R.id.tv_login_submit));
        assertEquals("请输入正确的手机号", toast());
        ((EditText) login.get().findViewById(R.id.et_login_phone)).setText("13800002222");
        ((EditText) login.get().findViewById(R.id.et_login_password)).setText("secret1");
        click(login.get().findViewById(R.id.tv_login_submit));
        assertTrue(waitFor(() -> login.get().isFinishing()));
        assertTrue(SPUtils.getInstance().getBoolean("sms_login"));
        assertEquals("PHONE_SING_OUT_TAG", SPUtils.getInstance().getString("PHONE_SING_OUT_TAG"));
        assertNotEquals(token, AppConfig.getToken());

        host.pause().resume();
        View logout = v.findViewById(R.id.setting_logout_view);
        assertEquals(View.VISIBLE, logout.getVisibility());
        click(logout);
        Dialog confirm = dialog();
        click(confirm.findViewById(R.id.logout_confirm_btn));
        assertTrue(waitFor(() -> "退出成功".equals(toast())));
        assertEquals(View.GONE, logout.getVisibility());
        assertFalse(SPUtils.getInstance().getBoolean("sms_login"));
        assertFalse(SPUtils.getInstance().getBoolean("weixin_login_state"));
        assertEquals("", SPUtils.getInstance().getString("PHONE_SING_OUT_TAG"));
    }

    @Test
    public void ratingFeedbackIsPostedAndStored() {
        View v = mine();
        click(v.findViewById(R.id.user_evaluation));
        Dialog d = dialog();
        click(d.findViewById(R.id.submit_text));
        assertEquals("您的建议对我们很重要，请点击星星表达您的态度吧", toast());
        ViewGroup stars = d.findViewById(R.id.evaluate_view);
        assertEquals(5, stars.getChildCount());
        click(stars.getChildAt(1));
        RecyclerView choices = d.findViewById(R.id.feedback_rv);
        click(PayTestSupport.row(choices, 1));
        click(d.findViewById(R.id.submit_text));
        assertTrue(waitFor(() -> Backend.stored("feedback").size() == 1));
        JSONObject fb = Backend.stored("feedback").get(0);
        assertEquals(1, fb.getIntValue("level"));
        assertEquals("/会员有点贵", fb.getString("question"));
        assertTrue(waitFor(() -> !d.isShowing()));
    }

    @Test
    public void accountDeletionContinuesAsANewGuest() {
        View v = mine();
        String oldId = AppConfig.getUserInfo().getId();
        click(v.findViewById(R.id.setting_account_delete_view));
        Intent next = shadowOf(host.get()).getNextStartedActivity();
        ActivityController<AccountDeleteActivity> del = open(AccountDeleteActivity.class, next);
        click(del.get().findViewById(R.id.tv_account_confirm));
        assertTrue(waitFor(() -> del.get().isFinishing()));
        assertNotEquals(token, AppConfig.getToken());
        assertTrue(waitFor(() -> !text(v, R.id.user_id).endsWith(String.format("%05d", Long.parseLong(oldId)))));
    }

    @Test
    public void appPickerStoresTheChosenAppForFastOpen() {
        View v = mine();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.zhiliaoapp.musically";
        info.activityInfo.name = "com.zhiliaoapp.musically.Main";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = info.activityInfo.packageName;
        info.nonLocalizedLabel = "TikTok";
        shadowOf(host.get().getPackageManager()).addResolveInfoForIntent(launcher, info);
        click(v.findViewById(R.id.setting_contrl_img));
        ActivityController<ShareDynamicActivity> picker = open(ShareDynamicActivity.class, shadowOf(host.get()).getNextStartedActivity());
        RecyclerView apps = picker.get().findViewById(R.id.rv_share_apps);
        View row = PayTestSupport.row(apps, 0);
        assertEquals("TikTok", text(row, R.id.app_name_item));
        click(row);
        assertEquals("com.zhiliaoapp.musically", MMKV.defaultMMKV().decodeString("flag_fast_open_setting_app_pkg"));
        assertEquals("TikTok", MMKV.defaultMMKV().decodeString("flag_fast_open_setting_app_lan"));
        assertTrue(picker.get().isFinishing());
    }

    @Test
    public void passwordResetNeedsAPhoneAccount() {
        mine();
        ActivityController<ResetActivity> reset = open(ResetActivity.class, new Intent(host.get(), ResetActivity.class));
        ((EditText) reset.get().findViewById(R.id.et_account_password)).setText("newpass");
        click(reset.get().findViewById(R.id.tv_account_confirm));
        assertTrue(waitFor(() -> "请先绑定手机号".equals(toast())));
        assertFalse(reset.get().isFinishing());
    }
}
