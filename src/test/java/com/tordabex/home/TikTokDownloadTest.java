/*
 * Drives TikTokDownloadActivity and TikTokDownloadSingleActivity through the download flow using
 * TestSupport helpers. Each test signs in, making the user VIP where needed, then types or pastes
 * a link and taps download. The parse finishes asynchronously, so each test waits until the button
 * switches to its save label before a second tap saves the video. Saving depends on the storage
 * permission, which the tests grant or refuse. link() gives one fixed URL per run, so it can be
 * matched against the shares the backend has stored.
 */
package com.tordabex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.SPUtils;
import com.loadodo.tkhelper.R;
import com.tordabex.common.AppConfig;
import com.tordabex.core.net.HttpClient;
import com.tordabex.core.net.ResponseCallback;
import com.tordabex.home.Utils.AppConstants;
import com.tordabex.home.Utils.ConfigPrefs;
import com.tordabex.home.dialog.JoinVipDialog;
import com.universalvideoview.UniversalVideoView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

/** Downloading a TikTok video from a link (rules, paid offer, parse, preview, save) and the random link. */
public class TikTokDownloadTest extends TestSupport {

    /**
     * Opens the screen with no intent and returns the created activity.
     */
    private static TikTokDownloadActivity screen() {
        return open(TikTokDownloadActivity.class, null).get();
    }

    /** Taps download; a tap on the agreement row first keeps the same-view debounce out of the way. */
    private static void download(Activity a) {
        // The agree tap is also what gets a download tap past the agreement check: without it, the
        // first test gets only the agreement toast.
        click(a.findViewById(R.id.agree_view));
        click(a.findViewById(R.id.download_btn));
    }

    private static String link() {
        // Returns the same string on every call, so later assertions on stored shares can match it
        // exactly.
        return fileUrl("demo.mp4") + "?tiktok=7001";
    }

    @Test
    public void emptyAndDouyinLinksAreRefused() {
        // VIP here, so the paid offer cannot take the place of the refusal toasts checked below.
        makeVip(signIn());
        TikTokDownloadActivity a = screen();
        // No agreement yet, so the tap stops at the first check and shows only the agreement
        // toast.
        click(a.findViewById(R.id.download_btn));
        assertEquals("请先同意您的用途只用于个人学习", toast());
        // With the agreement given, an empty field is the next refusal.
        download(a);
        assertEquals("不能为空", toast());
        ((EditText) a.findViewById(R.id.input_url_et)).setText("https://v.douyin.com/abc/");
        download(a);
        assertEquals("暂不支持该链接，敬请期待", toast());
        // A refused link leaves the button on its first label, 下载, not the save label that a
        // finished parse gives.
        assertEquals("下载", ((TextView) a.findViewById(R.id.download_btn)).getText().toString());

        // A link the service cannot fetch ends the parse and leaves the screen ready for another link.
        ((EditText) a.findViewById(R.id.input_url_et)).setText(fileUrl("missing.mp4"));
        download(a);
        // waitFor returns false if the condition never holds, so assertTrue fails rather than
        // hanging; the loading view hiding marks the end of the parse.
        assertTrue(waitFor(() -> a.findViewById(R.id.loading_view).getVisibility() == View.GONE));
        // The progress text still holds the parse message, so the flow stopped during the parse
        // and never reached saving.
        assertEquals("正在解析链接…", ((TextView) a.findViewById(R.id.loading_progress_tv)).getText().toString());
        assertEquals("下载", ((TextView) a.findViewById(R.id.download_btn)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.play_video_view).getVisibility());
    }

    @Test
    public void nonVipPastTheFreeDownloadsGetsTheJoinVipOffer() {
        signIn();
        // A one-element array, because the callbacks run later and can only capture a final
        // variable.
        int[] counted = {0};
        // Reports two downloads before the screen opens, so when this user's link is parsed the
        // backend's count is already past the free downloads.
        for (int i = 0; i < 2; i++) {
            HttpClient.post("https://api.example/tkhelper/tiktok/reportDownloadCount", "", new ResponseCallback(new ResponseCallback.ResponseListener() {
                @Override
                public void onSuccess(com.tordabex.core.net.HttpResponse response) {
                    counted[0]++;
                }

                @Override
                public void onError(int code, String msg) {
                }
            }));
        }
        // Both answers must arrive before the screen opens, or it could read the old count.
        assertTrue(waitFor(() -> counted[0] == 2));
        // Sets the config's discount-dialog type to 0 before the screen opens; with it, this
        // screen offers JoinVipDialog.
        AppConfig.getConfig().setDisCountDialogType(0);
        TikTokDownloadActivity a = screen();
        ((EditText) a.findViewById(R.id.input_url_et)).setText(link());
        download(a);
        assertTrue(waitFor(() -> dialog() instanceof JoinVipDialog));
        click(dialog().findViewById(R.id.join_btn));
        // Joining opens the recharge screen, and the preview never appears because the flow
        // stopped at the offer.
        assertEquals(NewRechargeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, a.findViewById(R.id.play_video_view).getVisibility());
    }

    @Test
    public void allowedLinkIsParsedPreviewedAndSaved() {
        signIn();
        TikTokDownloadActivity a = screen();
        ((EditText) a.findViewById(R.id.input_url_et)).setText("来看看这个视频 " + link() + " 复制此链接打开");
        download(a);
        TextView button = a.findViewById(R.id.download_btn);
        // The save label appears only once the parse has finished and the video is ready.
        assertTrue(waitFor(() -> "下载保存到相册".equals(button.getText().toString())));
        UniversalVideoView player = a.findViewById(R.id.videoView);
        assertEquals(View.VISIBLE, a.findViewById(R.id.play_video_view).getVisibility());
        assertEquals(ShadowVideoView.START, shadowOf(player).getCurrentVideoState());
        // The preview plays a local file under the app cache, not the remote URL. The file is not
        // empty, and its name is reused for the saved copy.
        File parsed = new File(shadowOf(player).getVideoPath());
        assertTrue(parsed.getPath().startsWith(a.getCacheDir().getPath()) && parsed.length() > 0);
        // The link joins the user feed and the free download is counted.
        assertTrue(waitFor(() -> stored("shares").stream().anyMatch(s -> link().equals(s.getString("url")))));

        // Without storage permission the reason is explained first and the video stays ready to save.
        download(a);
        // Robolectric grants no permission until grantPermissions is called, so this tap opens
        // NeedPermissionActivity instead of saving.
        assertEquals(NeedPermissionActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("下载保存到相册", button.getText().toString());
        // Granting on the application shadow makes the next permission check pass with no prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        download(a);
        assertEquals("保存成功请去相册查看", toast());
        // The copy lands in DCIM/TkHelper under the cached file's name; equal lengths show that
        // the whole file was copied.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "TkHelper/" + parsed.getName());
        assertEquals(parsed.length(), saved.length());
        // After a save, the button is back on 下载, ready for a new link.
        assertEquals("下载", button.getText().toString());
    }

    @Test
    public void pastingAnotherLinkAfterAParseParsesTheNewLink() {
        makeVip(signIn());
        // Both screens use the same view ids, so one loop runs the same flow on each.
        for (Class<? extends Activity> type : java.util.Arrays.asList(TikTokDownloadActivity.class, TikTokDownloadSingleActivity.class)) {
            Activity a = open(type, null).get();
            TextView button = a.findViewById(R.id.download_btn);
            ((EditText) a.findViewById(R.id.input_url_et)).setText(link());
            download(a);
            assertTrue(waitFor(() -> "下载保存到相册".equals(button.getText().toString())));

            // The query differs for each screen type, so each pass waits for its own URL among the
            // stored shares and not for one left by the earlier pass.
            String other = fileUrl("demo.mp4") + "?tiktok=" + type.getSimpleName();
            ClipboardUtils.copyText(other);
            click(a.findViewById(R.id.paste_btn));
            // Pasting resets the button to 下载 at once, so the next tap parses the new link instead
            // of saving the old video.
            assertEquals("下载", button.getText().toString());
            download(a);
            assertTrue(waitFor(() -> stored("shares").stream().anyMatch(s -> other.equals(s.getString("url")))));
        }
    }

    @Test
    public void randomLinkAndClipboardFillTheField() {
        signIn();
        TikTokDownloadActivity a = screen();
        EditText input = a.findViewById(R.id.input_url_et);
        // The hint mask stays until the first tap on random_btn, which hides it and stores false
        // under tryTheirLuckMaskKey.
        assertEquals(View.VISIBLE, a.findViewById(R.id.try_their_luck_mask).getVisibility());
        click(a.findViewById(R.id.random_btn));
        assertEquals(View.GONE, a.findViewById(R.id.try_their_luck_mask).getVisibility());
        assertFalse(SPUtils.getInstance().getBoolean(AppConstants.tryTheirLuckMaskKey, true));
        // The random link is filled in later, hence waitFor; it is a demo.mp4 URL with a tiktok
        // query.
        assertTrue(waitFor(() -> input.getText().toString().startsWith(fileUrl("demo.mp4?tiktok="))));

        ClipboardUtils.copyText("分享 https://vm.tiktok.com/ZM1/");
        click(a.findViewById(R.id.paste_btn));
        // Paste puts the clipboard text in unchanged, share words included; the link is only
        // extracted on download.
        assertEquals("分享 https://vm.tiktok.com/ZM1/", input.getText().toString());
    }

    @Test
    public void linkNoticeOpensTheSingleScreenWhichParsesAndAsksForStorage() {
        makeVip(signIn());
        TikTokLinkDialogActivity notice = open(TikTokLinkDialogActivity.class, null).get();
        click(notice.findViewById(R.id.agree_view));
        click(notice.findViewById(R.id.go_to_download));
        // Agreeing and going on stores not_show_tik_tok_link as true, finishes the notice and
        // starts the single screen.
        assertTrue(ConfigPrefs.getBoolean(notice, "not_show_tik_tok_link"));
        assertTrue(notice.isFinishing());
        Intent next = shadowOf(notice).getNextStartedActivity();
        assertEquals(TikTokDownloadSingleActivity.class.getName(), next.getComponent().getClassName());

        // The clipboard is filled before the single screen opens; after advancing a second, the
        // field holds that link without a paste tap.
        ClipboardUtils.copyText(link());
        TikTokDownloadSingleActivity a = open(TikTokDownloadSingleActivity.class, next).get();
        advance(1000);
        assertEquals(link(), ((EditText) a.findViewById(R.id.input_url_et)).getText().toString());
        download(a);
        TextView button = a.findViewById(R.id.download_btn);
        assertTrue(waitFor(() -> "下载保存到相册".equals(button.getText().toString())));
        download(a);
        // Unlike TikTokDownloadActivity, this screen asks for the permission itself instead of
        // opening NeedPermissionActivity.
        assertTrue(shadowOf(a).getLastRequestedPermission().requestedPermissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // -1 is PackageManager.PERMISSION_DENIED, so this answers the request as a refusal would;
        // the screen shows 保存失败 and resets the button.
        a.onRequestPermissionsResult(1001, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{-1});
        assertEquals("保存失败", toast());
        assertEquals("下载", button.getText().toString());
    }
}
