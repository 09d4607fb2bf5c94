/*
 * Drives NewMainActivity through Robolectric after a sign-in. The tests check that the configured
 * audit mode and TikTok tab flag decide the tab count and the start tab, and that the update
 * dialog is offered until its version is skipped. They check that a first purchase makes the main
 * screen open the special video feed once, that two back presses exit after the feedback dialog,
 * and that the freeze float window obeys its preference flags. Every test writes the shared
 * AppConfig before open() builds the activity, because the activity reads its layout from that
 * config when it is created.
 */
package com.tordabex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Process;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.loadodo.tkhelper.R;
import com.lzf.easyfloat.EasyFloat;
import com.tencent.mmkv.MMKV;
import com.tordabex.bean.ConfigBean;
import com.tordabex.common.AppConfig;
import com.tordabex.common.AppInfo;
import com.tordabex.home.Utils.ConfigPrefs;
import com.tordabex.home.Utils.PayUtils;
import com.tordabex.home.dialog.FeedBackDialog;
import com.tordabex.home.dialog.FirstVideoDialog;
import com.tordabex.home.fragments.HomeFragment;
import com.tordabex.widgets.UpdateDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/** The main screen: its tab layouts, the update offer, back-to-exit and the freeze float window. */
public class NewMainActivityTest extends TestSupport {
    /**
     * The one main-screen controller alive at a time; open() closes the previous one before
     * building the next, so one test can reopen the screen several times with different config.
     */
    private ActivityController<NewMainActivity> controller;

    @Before
    public void setUp() {
        // Every test here runs signed in, using the signIn helper from TestSupport.
        signIn();
    }

    @After
    public void tearDown() {
        // EasyFloat tracks its windows by tag outside any activity, so a freeze window left
        // showing would change later isShow checks.
        EasyFloat.dismiss("float_window_tag_freeze");
    }

    /**
     * Writes auditMode and tabTiktok into the shared config, then starts a fresh activity. A null
     * startTab leaves the extra out, and the activity picks its own default tab, which is index 3
     * in tools mode.
     */
    private NewMainActivity open(int auditMode, int tabTiktok, Integer startTab) {
        ConfigBean config = AppConfig.getConfig();
        config.setAuditMode(auditMode);
        config.setTabTiktok(tabTiktok);
        // The edited bean is written back before the intent is built, so the new activity sees
        // both values when it is created.
        AppConfig.setConfig(config);
        Intent intent = new Intent();
        if (startTab != null) intent.putExtra("new_flag_tab_index", startTab);
        if (controller != null) close(controller);
        controller = open(NewMainActivity.class, intent);
        return controller.get();
    }

    @Test
    public void tabsFollowAuditModeAndStartTab() {
        // Audit mode 1 with start tab 2 gives four tabs, the extra selects tab 2, and the last tab
        // (index 3) is titled 我的.
        NewMainActivity audit = open(1, 0, 2);
        assertEquals(4, audit.tabLayout.getTabCount());
        assertEquals(2, audit.tabLayout.getCurrentTab());
        assertEquals("我的", audit.tabLayout.getTitleView(3).getText().toString());

        // Audit mode 0 with no start tab gives five tabs and opens on index 3, which holds a
        // visible HomeFragment.
        NewMainActivity tools = open(0, 0, null);
        assertEquals(5, tools.tabLayout.getTabCount());
        assertEquals(3, tools.tabLayout.getCurrentTab());
        assertTrue(tools.fragments.get(3) instanceof HomeFragment);
        assertTrue(tools.fragments.get(3).isVisible());
        // The TK tool tab points at its editions once per start.
        assertNotNull(tools.getWindow().getDecorView().findViewById(R.id.tv_guide_know));
        // The guide records itself as shown in the default MMKV store, and that flag is what keeps
        // it to once.
        assertTrue(MMKV.defaultMMKV().decodeBool("flag_tk_tool_guide_show", false));

        // An explicit start tab still wins in tools mode, and tabTiktok 1 drops one tab, so the
        // count falls from five to four.
        assertEquals(1, open(0, 0, 1).tabLayout.getCurrentTab());
        assertEquals(4, open(0, 1, null).tabLayout.getTabCount());
    }

    @Test
    public void updateOfferedUntilThisVersionIsSkipped() {
        // ISUPDATE_APP is written false before the screen opens, so the two opens below differ
        // only by the skip record.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("ISUPDATE_APP", false).apply();
        open(0, 1, null);
        // The update check does not finish inside open(), so the dialog is waited for. Its title
        // names the offered version, 2.0.0.
        assertTrue(waitFor(() -> dialog() instanceof UpdateDialog));
        UpdateDialog update = (UpdateDialog) dialog();
        assertTrue(((TextView) update.findViewById(R.id.update_title)).getText().toString().contains("2.0.0"));
        click(update.findViewById(R.id.update_skip));
        // Skipping stores the package name and the version joined by an underscore, for example
        // <package>_2.0.0, under skip_this_version.
        assertEquals(AppInfo.getInstance().AppPackageName + "_2.0.0", PreferenceManager
                .getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("skip_this_version", ""));

        // Resetting ShadowDialog drops the first dialog, so dialog() can only return one shown by
        // the second open. No dialog within 1.5 s means the skipped version is not offered again.
        ShadowDialog.reset();
        open(0, 1, null);
        assertFalse(waitFor(() -> dialog() != null, 1500));
    }

    @Test
    public void firstSpecialVideoOpensOnceAfterTheFirstPurchase() {
        NewMainActivity activity = open(0, 1, null);
        // Before any purchase, the main screen starts no other activity within half a second.
        assertFalse(waitFor(() -> shadowOf(activity).getNextStartedActivity() != null, 500));
        // Alipay is on the device; the union order it pays stays unpaid, and closing the result
        // dialog ends the flow as paid (the course was seen before).
        Intent alipay = new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp"));
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.eg.android.AlipayGphone";
        app.activityInfo.name = "AlipayLauncher";
        // Without this resolve entry, the package manager would find no handler for the alipays
        // intent.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(alipay, app);
        // With the course marked as seen, the result dialog's close button finishes the page at
        // once; PayRulesTest shows the course dialog appearing when this flag is unset.
        ConfigPrefs.putBoolean2(activity, "show_course_state", true);
        ActivityController<NewRechargeActivity> vip = openPlans(NewRechargeActivity.class, null);
        // The red-envelope offer is showing when the page opens; it is closed before a pay mode is
        // chosen.
        click(vip.get().findViewById(R.id.buy_vip_dialog_view_2).findViewById(R.id.buy_vip_dialog_close));
        // Row 1 of the pay modes is the Alipay row, as NewRechargeActivityTest checks.
        click(row(vip.get().findViewById(R.id.pay_mode), 1));
        click(vip.get().findViewById(R.id.pay_btn));
        // Paying saves the union order id through PayUtils, so a non-empty id shows the order was
        // placed.
        assertTrue(waitFor(() -> !PayUtils.getSavedOrderId().isEmpty()));
        // A pause and resume makes the page look up the saved order, the same path as coming back
        // from the payment app.
        vip.pause().resume();
        assertTrue(waitFor(() -> dialog() != null && dialog().findViewById(R.id.pay_result_close) != null));
        click(dialog().findViewById(R.id.pay_result_close));
        assertTrue(vip.get().isFinishing());
        close(vip);

        // Resuming the main screen after the purchase is what makes it start the video list.
        controller.pause().resume();
        Intent video = started(activity);
        assertEquals(VideoListActivity.class.getName(), video.getComponent().getClassName());
        // SPECIAL_ID "1" selects the special feed.
        assertEquals("1", video.getStringExtra("SPECIAL_ID"));
        // The order is paid on the backend; the feed the main screen opened greets the new VIP.
        makeVip(AppConfig.getToken());
        // The feed is built from the intent the main screen started, so it carries the same
        // SPECIAL_ID.
        ActivityController<VideoListActivity> feed = open(VideoListActivity.class, video);
        assertTrue(waitFor(() -> dialog() instanceof FirstVideoDialog));
        close(feed);
        controller.pause().resume();
        // A second resume starts nothing within a second, so the video opens only once.
        assertFalse(waitFor(() -> shadowOf(activity).getNextStartedActivity() != null, 1000));
    }

    @Test
    public void backTwiceExitsAfterTheFeedbackDialogWhenDue() {
        NewMainActivity activity = open(0, 1, null);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first press is consumed (onKeyDown returns true) and shows the quit tip instead of
        // leaving.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(activity.getString(R.string.quit_tip), toast());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // Runs the main looper, so any work posted by the second press has happened before the
        // checks.
        idle();
        // The second quick press brings up the feedback dialog, and the process is not yet killed.
        assertTrue(dialog() instanceof FeedBackDialog && dialog().isShowing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        // Rated just now: the next quick double press exits at once.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // The kill record is cleared so that later tests in the same process do not see it.
        ShadowProcess.clearKilledProcesses();
    }

    @Test
    public void freezeFloatWindowFollowsItsFlags() {
        ShadowSettings.setCanDrawOverlays(true);
        NewMainActivity.updateFreezeFloatWindow();
        // Overlay permission alone is not enough: the fast-flip flag in SPUtils is still unset, so
        // no window appears.
        assertFalse("needs the fast-flip flag", EasyFloat.isShow("float_window_tag_freeze"));
        SPUtils.getInstance().put("open_the_fast_flip_permissions_tag", true);
        NewMainActivity.updateFreezeFloatWindow();
        assertTrue(EasyFloat.isShow("float_window_tag_freeze"));
        open(0, 1, null);
        // Opening the main screen dismisses the freeze window even though both flags are set.
        assertFalse("the main screen closes it", EasyFloat.isShow("float_window_tag_freeze"));
        ShadowSettings.setCanDrawOverlays(false);
        NewMainActivity.updateFreezeFloatWindow();
        assertFalse(EasyFloat.isShow("float_window_tag_freeze"));
        // Losing overlay permission hides the window and also writes freeze_float_win false.
        assertFalse(SPUtils.getInstance().getBoolean("freeze_float_win", true));
    }

    @Test
    public void floatIconTapStoresTheStateItShows() {
        MMKV kv = MMKV.mmkvWithID("InterProcessKV", MMKV.MULTI_PROCESS_MODE);
        // TransEnabled lives in a multi-process MMKV store, and the test starts it at false.
        kv.encode("TransEnabled", false);
        ShadowSettings.setCanDrawOverlays(true);
        SPUtils.getInstance().put("open_the_fast_flip_permissions_tag", true);
        NewMainActivity.updateFreezeFloatWindow();
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // The float window is added directly to the WindowManager, so it is found among the
        // shadow's views; the last view added is the freeze window.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        ImageView icon = windows.get(windows.size() - 1).findViewById(R.id.iv_float);
        click(icon);
        // After the tap, the icon is stop_tran_icon and the stored TransEnabled is still false, so
        // the shown state and the stored state agree.
        assertEquals(R.drawable.stop_tran_icon, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertFalse(kv.decodeBool("TransEnabled", true));
    }
}
