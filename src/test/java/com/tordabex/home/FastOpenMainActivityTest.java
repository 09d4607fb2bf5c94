package com.tordabex.home;

import static com.tordabex.home.PayTestSupport.click;
import static com.tordabex.home.PayTestSupport.signIn;
import static com.tordabex.home.PayTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.app.lib.client.core.AppCore;
import com.loadodo.tkhelper.R;
import com.tencent.mmkv.MMKV;
import com.tordabex.common.AppConfig;
import com.tordabex.common.net.ConfigLoader;
import com.tordabex.home.fragments.HomeFragment;
import com.tordabex.testing.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/** The fast-open main screen: its bars and the centre fast-open button. */
@RunWith(RobolectricTestRunner.class)
public class FastOpenMainActivityTest {
    private String token;
    private ActivityController<FastOpenMainActivity> controller;

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Before
    public void setUp() {
        token = signIn();
    }

    private FastOpenMainActivity open(int tabTiktok) {
        AppConfig.getConfig().setTabTiktok(tabTiktok);
        controller = Robolectric.buildActivity(FastOpenMainActivity.class).setup();
        PayTestSupport.layout(controller.get());
        return controller.get();
    }

    private static Intent next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertTrue("a screen was started", intent != null);
        return intent;
    }

    @Test
    public void twoBarsAndTheCentreButtonOpenTheDemoForFreeUsers() {
        FastOpenMainActivity activity = open(0);
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.ctl_tab)).getChildCount());
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.ctl_tab2)).getChildCount());
        click(((ViewGroup) activity.findViewById(R.id.ctl_tab2)).getChildAt(1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_right_container).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.fl_left_container).getVisibility());

        click(activity.findViewById(R.id.iv_course));
        Intent loading = next(activity);
        assertEquals(FastOpenLoadingActivity.class.getName(), loading.getComponent().getClassName());
        Activity trampoline = Robolectric.buildActivity(FastOpenLoadingActivity.class, loading).create().get();
        assertEquals(FastOpenVideoDemoActivity.class.getName(), next(trampoline).getComponent().getClassName());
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
        Backend.setVip(token, true);
        boolean[] loaded = new boolean[1];
        ConfigLoader.load(null, () -> loaded[0] = true);
        assertTrue(waitFor(() -> loaded[0]));
        FastOpenMainActivity activity = open(0);
        click(activity.findViewById(R.id.iv_course));
        assertEquals(ShareDynamicActivity.class.getName(), next(activity).getComponent().getClassName());

        File apk = new File(RuntimeEnvironment.getApplication().getFilesDir(), "tk.apk");
        assertTrue(apk.createNewFile());
        AppCore.get().installPackage(HomeFragment.TK_PACKAGE, apk.getPath());
        MMKV.defaultMMKV().encode("flag_fast_open_setting_app_pkg", HomeFragment.TK_PACKAGE);
        MMKV.defaultMMKV().encode("flag_fast_open_setting_app_lan", "TikTok");
        click(activity.findViewById(R.id.iv_course));
        Intent loading = next(activity);
        assertEquals(HomeFragment.TK_PACKAGE, loading.getStringExtra("MODEL_ARGUMENT"));
        Activity trampoline = Robolectric.buildActivity(FastOpenLoadingActivity.class, loading).create().get();
        Intent screen = next(trampoline);
        assertEquals(NewTkLoadingActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals(HomeFragment.TK_PACKAGE, ((Intent) screen.getParcelableExtra("KEY_INTENT")).getPackage());
    }
}
