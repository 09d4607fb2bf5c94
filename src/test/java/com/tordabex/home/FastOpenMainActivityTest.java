/*
 * Robolectric tests for the fast-open main screen, whose layout depends on the tabTiktok config
 * value. With 0, two bars of two tabs sit around a centre button; with 1, there is one bar of
 * three and no centre button. The centre button opens FastOpenLoadingActivity, which forwards in
 * create: to the demo for free users, to the picker for a VIP with no app chosen, and to the
 * loading screen for a chosen installed app.
 */
package com.tordabex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.app.lib.client.core.AppCore;
import com.google.android.material.tabs.TabLayout;
import com.loadodo.tkhelper.R;
import com.tencent.mmkv.MMKV;
import com.tordabex.common.AppConfig;
import com.tordabex.home.fragments.HomeFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The fast-open main screen: its bars and the centre fast-open button. */
public class FastOpenMainActivityTest extends TestSupport {
    private String token;

    @Before
    public void setUp() {
        // The token is kept for the tests that make the user VIP.
        token = signIn();
    }

    private FastOpenMainActivity open(int tabTiktok) {
        // Must be set before the screen is built.
        AppConfig.getConfig().setTabTiktok(tabTiktok);
        return open(FastOpenMainActivity.class, null).get();
    }

    @Test
    public void twoBarsAndTheCentreButtonOpenTheDemoForFreeUsers() {
        FastOpenMainActivity activity = open(0);
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.ctl_tab)).getChildCount());
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.ctl_tab2)).getChildCount());
        // The second tab of the right bar shows the right container and hides the left one.
        click(((ViewGroup) activity.findViewById(R.id.ctl_tab2)).getChildAt(1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_right_container).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.fl_left_container).getVisibility());

        click(activity.findViewById(R.id.iv_course));
        Intent loading = started(activity);
        assertEquals(FastOpenLoadingActivity.class.getName(), loading.getComponent().getClassName());
        // Only create is needed, because the loading screen starts its next screen there.
        Activity trampoline = Robolectric.buildActivity(FastOpenLoadingActivity.class, loading).create().get();
        assertEquals(FastOpenVideoDemoActivity.class.getName(), started(trampoline).getComponent().getClassName());
    }

    @Test
    public void videoCasesToolboxAndVideoCasesAgainEachShowTheirPage() {
        FastOpenMainActivity activity = open(0);
        ViewGroup leftBar = activity.findViewById(R.id.ctl_tab);
        // Left tab 1 shows a three-tab page, right tab 0 shows the grid, and going back restores
        // the first page.
        clickTab(activity, leftBar.getChildAt(1));
        assertEquals(3, ((TabLayout) activity.findViewById(R.id.fl_left_container).findViewById(R.id.tabLayout)).getTabCount());
        clickTab(activity, ((ViewGroup) activity.findViewById(R.id.ctl_tab2)).getChildAt(0));
        assertTrue(activity.findViewById(R.id.fl_right_container).findViewById(R.id.gv_home).isShown());
        clickTab(activity, leftBar.getChildAt(1));
        assertTrue(activity.findViewById(R.id.fl_left_container).findViewById(R.id.tabLayout).isShown());
    }

    private static void clickTab(FastOpenMainActivity activity, View tab) {
        click(tab);
        // Lays out after each click so the newly shown page is measured before it is checked.
        layout(activity);
    }

    @Test
    public void singleBarInTiktokTabMode() {
        FastOpenMainActivity activity = open(1);
        assertEquals(3, ((ViewGroup) activity.findViewById(R.id.ctl_tab)).getChildCount());
        assertEquals(View.GONE, activity.findViewById(R.id.ctl_tab2).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_course).getVisibility());
    }

    @Test
    public void vipCentreButtonOpensTheChosenAppOrThePicker() throws Exception {
        makeVip(token);
        FastOpenMainActivity activity = open(0);
        click(activity.findViewById(R.id.iv_course));
        // A VIP with no app chosen is sent to the picker.
        assertEquals(ShareDynamicActivity.class.getName(), started(activity).getComponent().getClassName());

        File apk = new File(RuntimeEnvironment.getApplication().getFilesDir(), "tk.apk");
        // An empty file is enough as the package to install, and createNewFile returning true
        // shows the file did not exist before.
        assertTrue(apk.createNewFile());
        AppCore.get().installPackage(HomeFragment.TK_PACKAGE, apk.getPath());
        // The chosen app's package and label are read from these MMKV keys.
        MMKV.defaultMMKV().encode("flag_fast_open_setting_app_pkg", HomeFragment.TK_PACKAGE);
        MMKV.defaultMMKV().encode("flag_fast_open_setting_app_lan", "TikTok");
        click(activity.findViewById(R.id.iv_course));
        Intent loading = started(activity);
        assertEquals(HomeFragment.TK_PACKAGE, loading.getStringExtra("MODEL_ARGUMENT"));
        Activity trampoline = Robolectric.buildActivity(FastOpenLoadingActivity.class, loading).create().get();
        Intent screen = started(trampoline);
        assertEquals(NewTkLoadingActivity.class.getName(), screen.getComponent().getClassName());
        // The loading screen gets a launch intent aimed at the chosen package.
        assertEquals(HomeFragment.TK_PACKAGE, ((Intent) screen.getParcelableExtra("KEY_INTENT")).getPackage());
    }
}
