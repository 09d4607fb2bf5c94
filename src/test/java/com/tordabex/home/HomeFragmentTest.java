/*
 * Checks the TK tool tab, both when hosted in HomeMainActivity and as the main screen's opening
 * tab. It covers the edition list with its 添加 tile, the quick-turn app list, and the path from an
 * edition tap to NewTkLoadingActivity. openEdition follows that path by building each started
 * intent as the next Robolectric activity, so the chain goes only as far as the test drives it.
 * The loading screen then either launches the TK package in AppCore or shows the demo video,
 * depending on VIP state and on whether that package is installed there.
 */
package com.tordabex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.app.lib.client.core.AppCore;
import com.blankj.utilcode.util.SPUtils;
import com.loadodo.tkhelper.R;
import com.lzf.easyfloat.EasyFloat;
import com.tencent.mmkv.MMKV;
import com.tordabex.home.dialog.BuyVipDialog;
import com.tordabex.home.fragments.HomeFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;

/** The TK tool tab: its editions and app list, and opening TikTok in the container stand-in. */
public class HomeFragmentTest extends TestSupport {
    /**
     * Token of the signed-in user, kept so the VIP test can upgrade that same account.
     */
    private String token;

    @Before
    public void setUp() {
        token = signIn();
    }

    /** The main screen with the TK tool tab, which it opens on. */
    private static NewMainActivity tab() {
        return mainScreen(true).get();
    }

    /** Taps an edition tile and follows FastOpenLoadingActivity to the container's loading screen. */
    private static NewTkLoadingActivity openEdition(Activity host) {
        click(row(host.findViewById(R.id.tk_country_rv), 0));
        Intent fastOpen = started(host);
        assertEquals(FastOpenLoadingActivity.class.getName(), fastOpen.getComponent().getClassName());
        // FastOpenLoadingActivity is only created, and it must finish at once after starting the
        // loading screen. That screen's extras carry the TK package and the edition name 中国香港.
        Activity trampoline = Robolectric.buildActivity(FastOpenLoadingActivity.class, fastOpen).create().get();
        assertTrue(trampoline.isFinishing());
        Intent loading = started(trampoline);
        assertEquals(HomeFragment.TK_PACKAGE, loading.getStringExtra("MODEL_ARGUMENT"));
        assertEquals("中国香港", loading.getStringExtra("CUR_COUNTRIES_NAME"));
        // setup() takes the loading screen to resumed. advance(3000) then moves the clock 3000 ms
        // so that work it posted within that delay has run before the caller checks what it
        // started.
        NewTkLoadingActivity screen = Robolectric.buildActivity(NewTkLoadingActivity.class, loading).setup().get();
        advance(3000);
        return screen;
    }

    @Test
    public void editionsAppListAndEntries() {
        Activity host = open(HomeMainActivity.class, null).get();
        View tab = host.getWindow().getDecorView();
        RecyclerView editions = tab.findViewById(R.id.tk_country_rv);
        // Two rows: the one stored edition, and a trailing 添加 tile that opens
        // AddMoreCountryActivity.
        assertEquals(2, editions.getAdapter().getItemCount());
        assertEquals("中国香港", text(row(editions, 0), R.id.item_app_name));
        assertEquals("添加", text(row(editions, 1), R.id.item_app_name));
        click(row(editions, 1));
        assertEquals(AddMoreCountryActivity.class.getName(), started(host).getComponent().getClassName());

        RecyclerView apps = tab.findViewById(R.id.quick_turn_app_rv);
        assertEquals(View.VISIBLE, row(apps, 0).findViewById(R.id.tk_hot_icon).getVisibility());
        // Tapping the third app stores its name under getAppQuickTrunName in the multi-process
        // InterProcessKV store.
        click(row(apps, 2));
        assertEquals("Chrome", MMKV.mmkvWithID("InterProcessKV", MMKV.MULTI_PROCESS_MODE).decodeString("getAppQuickTrunName"));

        click(tab.findViewById(R.id.tk_download_view));
        assertEquals(TikTokLinkDialogActivity.class.getName(), started(host).getComponent().getClassName());
        // Inside HomeMainActivity the edit entry is hidden; on the main screen the VIP test taps
        // it.
        assertEquals(View.GONE, tab.findViewById(R.id.tk_edit_view).getVisibility());
    }

    @Test
    public void vipOpensTikTokInTheContainerWithTheFloatWindow() {
        makeVip(token);
        // Overlay permission is granted so the float switch can turn on and record the fast-flip
        // permission flag.
        ShadowSettings.setCanDrawOverlays(true);
        NewMainActivity tab = tab();
        ((CompoundButton) tab.findViewById(R.id.tk_float_switch)).toggle();
        assertTrue(SPUtils.getInstance().getBoolean("open_the_fast_flip_permissions_tag", false));

        // The first tap installs the bundled TikTok into the container.
        click(row(tab.findViewById(R.id.tk_country_rv), 0));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.tk_tool_installing), toast());
        assertTrue(waitFor(() -> AppCore.get().isAppInstalled(HomeFragment.TK_PACKAGE)));

        // With the package now installed, the edition path launches the package's ACTION_MAIN
        // intent, finishes the loading screen and shows the translation float.
        NewTkLoadingActivity loading = openEdition(tab);
        Intent launched = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeFragment.TK_PACKAGE, launched.getPackage());
        assertEquals(Intent.ACTION_MAIN, launched.getAction());
        assertTrue(loading.isFinishing());
        assertTrue("translation float window shown", EasyFloat.isShow("float_window_tag_freeze"));
        // The float is dismissed so it does not stay shown after this test.
        EasyFloat.dismiss("float_window_tag_freeze");

        click(tab.findViewById(R.id.tk_edit_view));
        // The edit entry switches the main screen to tab 2.
        assertEquals(2, tab.tabLayout.getCurrentTab());
    }

    @Test
    public void freeUserGetsTheDemoVideoWithTheOffer() throws Exception {
        // An empty file is installed into AppCore under the TK package, so the package counts as
        // installed without the first-tap install.
        File apk = new File(RuntimeEnvironment.getApplication().getFilesDir(), "tk.apk");
        assertTrue(apk.createNewFile());
        AppCore.get().installPackage(HomeFragment.TK_PACKAGE, apk.getPath());
        NewTkLoadingActivity loading = openEdition(tab());
        // A free user gets FullVideoDemoActivity with the edition name, and nothing is queued on
        // the application's started activities.
        Intent demo = started(loading);
        assertEquals(FullVideoDemoActivity.class.getName(), demo.getComponent().getClassName());
        assertEquals("中国香港", demo.getStringExtra("COUNTRIES_NAME"));
        assertNull("nothing opened in the container", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Building the demo screen shows BuyVipDialog.
        Robolectric.buildActivity(FullVideoDemoActivity.class, demo).setup();
        assertTrue(dialog() instanceof BuyVipDialog);
    }
}
