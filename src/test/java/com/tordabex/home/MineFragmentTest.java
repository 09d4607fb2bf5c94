/*
 * Checks the 我的 tab and the account screens it leads to, against the local backend. mine builds a
 * main screen, keeps its controller and activity in fields, switches to 我的 and waits until the
 * user id line has loaded. Tests then change state on the server or through a screen. They wait
 * for the tab, AppConfig or the stored preferences in SPUtils and MMKV to follow. Sign-in,
 * sign-out and deletion are checked by comparing AppConfig's token with the one from signIn.
 */
package com.tordabex.home;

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
import com.blankj.utilcode.util.SPUtils;
import com.tencent.mmkv.MMKV;
import com.loadodo.tkhelper.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** The Mine tab against the local backend: user and VIP state, sign-in / sign-out, rating feedback. */
public class MineFragmentTest extends TestSupport {
    private String token;
    /**
     * Both fields are set only by mine, so each test calls it before using them.
     */
    private ActivityController<NewMainActivity> c;
    private NewMainActivity main;

    @Before
    public void setUp() {
        token = signIn();
    }

    private View mine() {
        main = (c = mainScreen(false)).get();
        View v = tab(main, "我的");
        assertTrue(waitFor(() -> text(v, R.id.user_id).startsWith("用户ID: ")));
        return v;
    }

    @Test
    public void showsUserAndVipStateFromUserInfo() {
        View v = mine();
        // The id is shown zero-padded to five digits, so id 42 reads 用户ID: 00042.
        assertEquals("用户ID: " + String.format("%05d", Long.parseLong(AppConfig.getUserInfo().getId())), text(v, R.id.user_id));
        assertEquals("您还未开通会员", text(v, R.id.user_vip_state));
        assertEquals("版本号 v1.0.0", text(v, R.id.version_num));
        // The server marks the user VIP and a UserInfoEvent is posted. The state line must then
        // turn into a time of the form yyyy-MM-dd HH:mm.
        server().setVip(token, true);
        EventBus.getDefault().post(new UserInfoEvent());
        assertTrue(waitFor(() -> !"您还未开通会员".equals(text(v, R.id.user_vip_state))));
        assertTrue(text(v, R.id.user_vip_state).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        assertEquals(1, AppConfig.getUserInfo().getIsVip());
    }

    @Test
    public void phoneSignInShowsLogoutAndLogoutClearsIt() {
        View v = mine();
        assertEquals(View.GONE, v.findViewById(R.id.setting_logout_view).getVisibility());
        LoginActivity login = open(LoginActivity.class, null).get();
        ((EditText) login.findViewById(R.id.et_login_phone)).setText("1380000");
        // A seven-digit number is refused with a toast. The full number with a password then signs
        // in and finishes the login screen.
        click(login.findViewById(R.id.tv_login_submit));
        assertEquals("请输入正确的手机号", toast());
        ((EditText) login.findViewById(R.id.et_login_phone)).setText("13800002222");
        ((EditText) login.findViewById(R.id.et_login_password)).setText("secret1");
        click(login.findViewById(R.id.tv_login_submit));
        assertTrue(waitFor(() -> login.isFinishing()));
        // Phone sign-in sets sms_login and PHONE_SING_OUT_TAG and replaces the token.
        assertTrue(SPUtils.getInstance().getBoolean("sms_login"));
        assertEquals("PHONE_SING_OUT_TAG", SPUtils.getInstance().getString("PHONE_SING_OUT_TAG"));
        assertNotEquals(token, AppConfig.getToken());

        // Pause and resume let the tab pick up the phone sign-in and show the logout row.
        c.pause().resume();
        View logout = v.findViewById(R.id.setting_logout_view);
        assertEquals(View.VISIBLE, logout.getVisibility());
        click(logout);
        Dialog confirm = dialog();
        // Confirming logout shows 退出成功, hides the row and clears both login flags and the sign-out
        // tag.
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
        // Submitting before any star is chosen is refused with a toast.
        click(d.findViewById(R.id.submit_text));
        assertEquals("您的建议对我们很重要，请点击星星表达您的态度吧", toast());
        ViewGroup stars = d.findViewById(R.id.evaluate_view);
        assertEquals(5, stars.getChildCount());
        // The second star and the second choice are stored as level 1 with question /会员有点贵, and
        // then the dialog closes.
        click(stars.getChildAt(1));
        RecyclerView choices = d.findViewById(R.id.feedback_rv);
        click(row(choices, 1));
        click(d.findViewById(R.id.submit_text));
        assertTrue(waitFor(() -> stored("feedback").size() == 1));
        JSONObject fb = stored("feedback").get(0);
        assertEquals(1, fb.getIntValue("level"));
        assertEquals("/会员有点贵", fb.getString("question"));
        assertTrue(waitFor(() -> !d.isShowing()));
    }

    @Test
    public void accountDeletionContinuesAsANewGuest() {
        View v = mine();
        String oldId = AppConfig.getUserInfo().getId();
        click(v.findViewById(R.id.setting_account_delete_view));
        Intent next = shadowOf(main).getNextStartedActivity();
        AccountDeleteActivity del = open(AccountDeleteActivity.class, next).get();
        // Confirming the deletion finishes the screen and replaces the token.
        click(del.findViewById(R.id.tv_account_confirm));
        assertTrue(waitFor(() -> del.isFinishing()));
        assertNotEquals(token, AppConfig.getToken());
        // The new guest's id differs, so the shown id no longer ends with the old id's padded
        // digits.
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
        // One launcher entry is registered with the shadow package manager, so the picker lists
        // exactly one app. Choosing it stores that app's package and label in the default MMKV
        // store and finishes the picker.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(launcher, info);
        click(v.findViewById(R.id.setting_contrl_img));
        ShareDynamicActivity picker = open(ShareDynamicActivity.class, shadowOf(main).getNextStartedActivity()).get();
        RecyclerView apps = picker.findViewById(R.id.rv_share_apps);
        View row = row(apps, 0);
        assertEquals("TikTok", text(row, R.id.app_name_item));
        click(row);
        assertEquals("com.zhiliaoapp.musically", MMKV.defaultMMKV().decodeString("flag_fast_open_setting_app_pkg"));
        assertEquals("TikTok", MMKV.defaultMMKV().decodeString("flag_fast_open_setting_app_lan"));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void passwordResetNeedsAPhoneAccount() {
        ResetActivity reset = open(ResetActivity.class, null).get();
        ((EditText) reset.findViewById(R.id.et_account_password)).setText("newpass");
        click(reset.findViewById(R.id.tv_account_confirm));
        // The user from signIn has no bound phone, so confirming a new password only shows 请先绑定手机号
        // and leaves the screen open.
        assertTrue(waitFor(() -> "请先绑定手机号".equals(toast())));
        assertFalse(reset.isFinishing());
    }
}
