/*
 * Runs the video toolbox page of the main screen's 出海宝典 tab on small clips created in a temporary
 * folder. setUp grants storage write permission, opens that page, creates a 64x48 clip and
 * registers it through describe with 1000 ms and 64x48. pickFrom taps a grid row and answers the
 * video picker with a path. runTool then confirms the tool screen and checks that its preview
 * receives a non-empty output file. The tests compare output sizes and also cover the
 * over-60-second confirmation, unreadable input and the VIP offer dialogs.
 */
package com.tordabex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bilibili.boxing.Boxing;
import com.bilibili.boxing_impl.ui.BoxingActivity;
import com.google.android.material.tabs.TabLayout;
import com.loadodo.tkhelper.R;
import com.tordabex.common.AppConfig;
import com.tordabex.home.dialog.ConfirmDialog;
import com.tordabex.home.dialog.DiscountDialog;
import com.tordabex.home.dialog.JoinVipDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class HomeVideoFragmentTest extends TestSupport {
    /**
     * The JUnit rule deletes the folder and its clips after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Kept so tests can close the main screen or pause and resume it.
     */
    private ActivityController<NewMainActivity> screen;
    private NewMainActivity host;
    private String video;
    private String token;

    @Before
    public void setUp() {
        token = signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host = (screen = mainScreen(false)).get();
        // the toolbox is the 出海宝典 tab's 视频工具箱 page
        click(((TabLayout) tab(host, "出海宝典").findViewById(R.id.tabLayout)).getTabAt(2).view);
        video = clip(tmp.getRoot(), "in.mp4", 64, 48);
        describe(video, 1000, 64, 48);
    }

    /** Taps a row of a grid, then answers the video picker with the given file. */
    private void pickFrom(int gridId, int row, String path) {
        click(row(host.findViewById(gridId), row));
        Intent picker = shadowOf(host).getNextStartedActivity();
        assertEquals(BoxingActivity.class.getName(), picker.getComponent().getClassName());
        // receiveResult answers the picker with RESULT_OK and a one-item ArrayList under
        // Boxing.RESULT.
        shadowOf(host).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(Boxing.RESULT, new ArrayList<>(Collections.singletonList(path))));
    }

    /** Runs the tool screen the toolbox opened and returns the video its preview shows. */
    private String runTool(Intent toolIntent, Class<? extends VideoToolActivity> tool) {
        assertEquals(tool.getName(), toolIntent.getComponent().getClassName());
        VideoToolActivity screen = Robolectric.buildActivity(tool, toolIntent).setup().get();
        // Tapping tv_tool_done must start NormalPreviewVideoActivity. The output path arrives as
        // its URL extra and must name a non-empty file.
        screen.findViewById(R.id.tv_tool_done).performClick();
        Intent preview = started(screen);
        assertEquals(NormalPreviewVideoActivity.class.getName(), preview.getComponent().getClassName());
        String out = preview.getStringExtra("URL");
        assertTrue(out, new File(out).length() > 0);
        return out;
    }

    @Test
    public void mirrorReverseRotateCropAndRemoveLogoWriteTheirVideoAndOpenThePreview() {
        // Rows 0, 2 and 3 are mirror, reverse and spin. Only spin swaps the sides, turning 64x48
        // into 48x64.
        pickFrom(R.id.other_tools_recycle, 0, video);
        assertEquals("64x48", size(runTool(shadowOf(host).getNextStartedActivity(), MirrorVideoActivity.class)));
        pickFrom(R.id.other_tools_recycle, 2, video);
        assertEquals("64x48", size(runTool(shadowOf(host).getNextStartedActivity(), ReverseVideoActivity.class)));
        pickFrom(R.id.other_tools_recycle, 3, video);
        assertEquals("48x64", size(runTool(shadowOf(host).getNextStartedActivity(), SpinVideoActivity.class)));

        // Crop and remove-logo are home tiles: the picked video gets its thumbnails first.
        pickFrom(R.id.gv_home, 3, video);
        Intent crop = started(host);
        // The crop intent must carry a non-empty thumbnail list under tns. The crop yields 48x48
        // from the 64x48 input.
        assertFalse(crop.getStringArrayListExtra("tns").isEmpty());
        assertEquals("48x48", size(runTool(crop, CropActivity.class)));
        pickFrom(R.id.gv_home, 2, video);
        assertEquals("64x48", size(runTool(started(host), DeleteLogoActivity.class)));
    }

    /** A closed main screen's toolbox is not handed on to the next main screen. */
    @Test
    public void aNewMainScreenGetsItsOwnToolbox() {
        // The toolbox fragment is found from its grid view and compared by identity with the one
        // on the reopened screen.
        Fragment old = FragmentManager.findFragment(host.findViewById(R.id.gv_home));
        close(screen);
        NewMainActivity again = mainScreen(false).get();
        click(((TabLayout) tab(again, "出海宝典").findViewById(R.id.tabLayout)).getTabAt(2).view);
        assertNotSame(old, FragmentManager.findFragment(again.findViewById(R.id.gv_home)));
    }

    @Test
    public void videoOfSixtySecondsOrMoreAsksBeforeProcessing() {
        // Re-describing the clip as 61000 ms puts it over the limit. Tile 1 then shows
        // ConfirmDialog and starts nothing until tv_dialog_done is tapped, after which
        // AddLogoActivity receives the path under video.
        describe(video, 61000, 64, 48);
        pickFrom(R.id.gv_home, 1, video);
        Dialog dialog = dialog();
        assertTrue(dialog instanceof ConfirmDialog);
        assertNull(shadowOf(host).getNextStartedActivity());
        dialog.findViewById(R.id.tv_dialog_done).performClick();
        Intent addLogo = started(host);
        assertEquals(AddLogoActivity.class.getName(), addLogo.getComponent().getClassName());
        assertEquals(video, addLogo.getStringExtra("video"));
    }

    @Test
    public void unreadableVideoShowsError() {
        // The path names a file that was never created, so reading its details fails with a toast
        // and nothing starts.
        pickFrom(R.id.gv_home, 1, new File(tmp.getRoot(), "broken.mp4").getPath());
        assertEquals("读取视频信息错误", toast());
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    /** Taps the VIP banner and takes the offer that opens: the given purchase screen opens. */
    private void takeOffer(Class<? extends Dialog> offer, int buyButton, Class<? extends Activity> purchase) {
        host.findViewById(R.id.rl_vip).performClick();
        Dialog dialog = dialog();
        // The dialog's string form is the failure message, and the dialog must be of the expected
        // class and showing.
        assertTrue(String.valueOf(dialog), offer.isInstance(dialog) && dialog.isShowing());
        dialog.findViewById(buyButton).performClick();
        assertEquals(purchase.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nonVipUserGetsTheVipOfferAndVipUserNone() {
        assertTrue(host.findViewById(R.id.home_not_vip_layout).isShown());
        takeOffer(DiscountDialog.class, R.id.discount_buy_btn, NewRechargeActivity.class);
        // Discount dialog type 0 switches the offer from DiscountDialog, which leads to
        // NewRechargeActivity, to JoinVipDialog, which leads to RechargeActivity.
        AppConfig.getConfig().setDisCountDialogType(0);
        takeOffer(JoinVipDialog.class, R.id.join_btn, RechargeActivity.class);

        makeVip(token);
        // After the upgrade, pause and resume make the page show the VIP layout.
        screen.pause().resume();
        assertTrue(host.findViewById(R.id.home_is_vip_layout).isShown());
        // A VIP tap on the banner opens no new dialog: the latest dialog must still be the one
        // from before the tap.
        Dialog last = dialog();
        host.findViewById(R.id.rl_vip).performClick();
        assertEquals(last, dialog());
    }
}
