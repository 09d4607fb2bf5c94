package com.tordabex.home;

import static com.tordabex.home.PayTestSupport.advance;
import static com.tordabex.home.PayTestSupport.click;
import static com.tordabex.home.PayTestSupport.row;
import static com.tordabex.home.PayTestSupport.signIn;
import static com.tordabex.home.PayTestSupport.text;
import static com.tordabex.home.PayTestSupport.toast;
import static com.tordabex.home.PayTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.app.lib.client.core.AppCore;
import com.blankj.utilcode.util.SPUtils;
import com.loadodo.tkhelper.R;
import com.tencent.mmkv.MMKV;
import com.tordabex.common.AppConfig;
import com.tordabex.common.net.ConfigLoader;
import com.tordabex.home.dialog.BuyVipDialog;
import com.tordabex.home.fragments.HomeFragment;
import com.tordabex.testing.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The TK tool tab: its editions and app list, and opening TikTok in the container stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    private String token;
    private final List<Integer> switched = new ArrayList<>();

    @Before
    public void setUp() {
        token = signIn();
    }

    private static View root(Activity activity) {
        PayTestSupport.layout(activity);
        return activity.findViewById(R.id.tk_country_rv).getRootView();
    }

    private AppCompatActivity tab() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, HomeFragment.newInstance(switched::add)).commitNow();
        PayTestSupport.layout(host);
        return host;
    }

    private static Intent next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertTrue("a screen was started", intent != null);
        return intent;
    }

    /** Taps an edition tile and follows FastOpenLoadingActivity to the container's loading screen. */
    private static NewTkLoadingActivity openEdition(Activity host) {
        click(row(host.findViewById(R.id.tk_country_rv), 0));
        Intent fastOpen = next(host);
        assertEquals(FastOpenLoadingActivity.class.getName(), fastOpen.getComponent().getClassName());
        Activity trampoline = Robolectric.buildActivity(FastOpenLoadingActivity.class, fastOpen).create().get();
        assertTrue(trampoline.isFinishing());
        Intent loading = next(trampoline);
        assertEquals(HomeFragment.TK_PACKAGE, loading.getStringExtra("MODEL_ARGUMENT"));
        assertEquals("中国香港", loading.getStringExtra("CUR_COUNTRIES_NAME"));
        NewTkLoadingActivity screen = Robolectric.buildActivity(NewTkLoadingActivity.class, loading).setup().get();
        advance(3000);
        return screen;
    }

    @Test
    public void editionsAppListAndEntries() {
        ActivityController<HomeMainActivity> controller = Robolectric.buildActivity(HomeMainActivity.class).setup();
        Activity host = controller.get();
        View tab = root(host);
        RecyclerView editions = tab.findViewById(R.id.tk_country_rv);
        assertEquals(2, editions.getAdapter().getItemCount());
        assertEquals("中国香港", text(row(editions, 0), R.id.item_app_name));
        assertEquals("添加", text(row(editions, 1), R.id.item_app_name));
        click(row(editions, 1));
        assertEquals(AddMoreCountryActivity.class.getName(), next(host).getComponent().getClassName());

        RecyclerView apps = tab.findViewById(R.id.quick_turn_app_rv);
        assertEquals(View.VISIBLE, row(apps, 0).findViewById(R.id.tk_hot_icon).getVisibility());
        click(row(apps, 2));
        assertEquals("Chrome", MMKV.mmkvWithID("InterProcessKV", MMKV.MULTI_PROCESS_MODE).decodeString("getAppQuickTrunName"));

        click(tab.findViewById(R.id.tk_download_view));
        assertEquals(TikTokLinkDialogActivity.class.getName(), next(host).getComponent().getClassName());
        assertEquals(View.GONE, tab.findViewById(R.id.tk_edit_view).getVisibility());
        controller.pause().stop().destroy();
    }

    @Test
    public void vipOpensTikTokInTheContainerWithTheFloatWindow() {
        Backend.setVip(token, true);
        boolean[] loaded = new boolean[1];
        ConfigLoader.load(null, () -> loaded[0] = true);
        assertTrue(waitFor(() -> loaded[0] && AppConfig.getUserInfo().getIsVip() == 1));
        ShadowSettings.setCanDrawOverlays(true);
        AppCompatActivity tab = tab();
        ((CompoundButton) tab.findViewById(R.id.tk_float_switch)).toggle();
        assertTrue(SPUtils.getInstance().getBoolean("open_the_fast_flip_permissions_tag", false));

        // The first tap installs the bundled TikTok into the container.
        click(row(tab.findViewById(R.id.tk_country_rv), 0));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.tk_tool_installing), toast());
        assertTrue(waitFor(() -> AppCore.get().isAppInstalled(HomeFragment.TK_PACKAGE)));

        NewTkLoadingActivity loading = openEdition(tab);
        Intent launched = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeFragment.TK_PACKAGE, launched.getPackage());
        assertEquals(Intent.ACTION_MAIN, launched.getAction());
        assertTrue(loading.isFinishing());
        assertTrue("translation float window shown", c.n.a.b_2.f("float_window_tag_freeze"));
        c.n.a.b_2.g("float_window_tag_freeze");

        click(tab.findViewById(R.id.tk_edit_view));
        assertEquals(2, (int) switched.get(0));
    }

    @Test
    public void freeUserGetsTheDemoVideoWithTheOffer() throws Exception {
        File apk = new File(RuntimeEnvironment.getApplication().getFilesDir(), "tk.apk");
        assertTrue(apk.createNewFile());
        AppCore.get().installPackage(HomeFragment.TK_PACKAGE, apk.getPath());
        NewTkLoadingActivity loading = openEdition(tab());
        Intent demo = next(loading);
        assertEquals(FullVideoDemoActivity.class.getName(), demo.getComponent().getClassName());
        assertEquals("中国香港", demo.getStringExtra("COUNTRIES_NAME"));
        assertNull("nothing opened in the container", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        Robolectric.buildActivity(FullVideoDemoActivity.class, demo).setup();
        assertTrue(ShadowDialog.getLatestDialog() instanceof BuyVipDialog);
    }

    @Test
    public void offersFollowTheConfig() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        HomeFragment.showDiscountDialog(activity);
        assertTrue(ShadowDialog.getLatestDialog() instanceof BuyVipDialog);
        assertTrue(com.tordabex.home.Utils.ConfigPrefs.getLong(activity, "red_envelope_count_doun_time")
                > System.currentTimeMillis() / 1000 + 3500);
        AppConfig.getConfig().setDisCountDialogType(0);
        HomeFragment.showDiscountDialog(activity);
        assertTrue(ShadowDialog.getLatestDialog() instanceof com.tordabex.home.dialog.DiscountDialog);
    }
}
