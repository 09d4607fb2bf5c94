/*
 * Robolectric test of the change-cover tool, running from the main screen's toolbox through the
 * cover screen to the preview. A one-second 64×48 clip is picked, ten thumbnails are made and one
 * is chosen. Pressing done then writes a cover image and a video for the preview to play.
 */
package com.tordabex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.ViewGroup;

import com.google.android.material.tabs.TabLayout;
import com.bilibili.boxing.Boxing;
import com.loadodo.tkhelper.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class FrontCoverVideoActivityTest extends TestSupport {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void changeCoverWritesFrameAndVideoThenOpensPreview() {
        signIn();
        // Storage write permission is granted so that the cover files can be written.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String video = clip(tmp.getRoot(), "in.mp4", 64, 48);
        describe(video, 1000, 64, 48);
        NewMainActivity host = mainScreen(false).get();
        // The third tab of the 出海宝典 page is the toolbox.
        click(((TabLayout) tab(host, "出海宝典").findViewById(R.id.tabLayout)).getTabAt(2).view);

        // The toolbox's "更改封面": pick, thumbnails, then the cover screen.
        click(row(host.findViewById(R.id.other_tools_recycle), 1));
        shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(Boxing.RESULT, new ArrayList<>(Collections.singletonList(video))));
        // After the pick, the host starts the cover screen with the thumbnail paths under TNS.
        Intent coverIntent = started(host);
        assertEquals(FrontCoverVideoActivity.class.getName(), coverIntent.getComponent().getClassName());
        ArrayList<String> thumbs = coverIntent.getStringArrayListExtra("TNS");
        assertEquals(10, thumbs.size());

        MediaPlayer[] player = new MediaPlayer[1];
        // The listener must be set before the screen is built so it catches the player the screen
        // creates.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = created);
        FrontCoverVideoActivity screen = Robolectric.buildActivity(FrontCoverVideoActivity.class, coverIntent).setup().get();
        // Child 1 of the nail view holds the thumbnail strip.
        ViewGroup strip = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.custom_nail_view)).getChildAt(1);
        strip.getChildAt(5).performClick();
        // The preview shows the frame the cover is cut at, fraction of a second included.
        idle();
        assertEquals("500.jpg", new File(thumbs.get(5)).getName());
        // Thumbnail 5 of ten over 1000 ms is named 500.jpg, and choosing it seeks the player to
        // 500 ms.
        assertEquals(500, player[0].getCurrentPosition());
        screen.findViewById(R.id.tv_title_done_button).performClick();

        Intent previewIntent = started(screen);
        assertEquals(NormalPreviewVideoActivity.class.getName(), previewIntent.getComponent().getClassName());
        String mp4 = previewIntent.getStringExtra("URL");
        String jpg = previewIntent.getStringExtra("IMG_URL");
        // Both outputs exist, are non-empty and keep the clip's 64×48 size.
        assertTrue(mp4.endsWith(".mp4") && new File(mp4).length() > 0);
        assertTrue(jpg.endsWith(".jpg") && new File(jpg).length() > 0);
        assertEquals("64x48", size(jpg));
        assertEquals("64x48", size(mp4));

        NormalPreviewVideoActivity preview = Robolectric.buildActivity(NormalPreviewVideoActivity.class, previewIntent).setup().get();
        // The preview stays open and shows its video view.
        assertFalse(preview.isFinishing());
        assertTrue(preview.findViewById(R.id.preview_video_view).isShown());
    }
}
