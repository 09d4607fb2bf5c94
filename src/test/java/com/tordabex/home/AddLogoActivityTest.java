/*
 * Robolectric tests for the watermark screen, each started on a tiny generated 64×48 clip. They
 * drive the text editor and the image picker through the intents the screen starts and the results
 * handed back to it, then export, save, and check playback and the thumbnail strip. Results are
 * delivered by hand with receiveResult because Robolectric records a started activity without
 * running it, so the steps follow the order in which the app would receive them.
 */
package com.tordabex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import com.bilibili.boxing.Boxing;
import com.loadodo.tkhelper.R;
import com.tordabex.home.View.StickerViewLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class AddLogoActivityTest extends TestSupport {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String video;
    private ActivityController<AddLogoActivity> controller;
    private AddLogoActivity screen;

    @Before
    public void setUp() {
        // Every test starts from a fresh one-second clip in the temporary folder; a test that
        // needs another length calls open again.
        video = clip(tmp.getRoot(), "in.mp4", 64, 48);
        open(1000);
    }

    /** Opens the screen on the clip, described to the host as lasting durationMs. */
    private void open(int durationMs) {
        describe(video, durationMs, 64, 48);
        // An empty tns list is passed, so the screen gets no precomputed thumbnails.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddLogoActivity.class)
                .putExtra("video", video).putStringArrayListExtra("tns", new ArrayList<>());
        controller = Robolectric.buildActivity(AddLogoActivity.class, intent).setup();
        screen = controller.get();
        // Gives the window a 360×640 size so views are measured before any click.
        layout(screen.getWindow().getDecorView(), 360, 640);
    }

    private StickerViewLayout stickers() {
        return screen.findViewById(R.id.svl_sticker_view_layout);
    }

    @Test
    public void addTextAndImageWatermarksThenExportAndSave() throws Exception {
        // Text sticker from the slogan editor.
        screen.findViewById(R.id.ll_text).performClick();
        Intent editorIntent = shadowOf(screen).getNextStartedActivity();
        // A new text sticker opens the editor with an empty config, not null.
        assertEquals("", editorIntent.getStringExtra("config"));
        SloganEditActivity editor = Robolectric.buildActivity(SloganEditActivity.class, editorIntent).setup().get();
        ((EditText) editor.findViewById(R.id.et_slogan)).setText("TK水印");
        editor.findViewById(R.id.tv_slogan_done).performClick();
        // 3001 is the editor's done code, which the screen then receives through receiveResult.
        assertEquals(3001, shadowOf(editor).getResultCode());
        shadowOf(screen).receiveResult(editorIntent, 3001, shadowOf(editor).getResultIntent());

        // Image sticker from the picker.
        screen.findViewById(R.id.ll_image).performClick();
        String image = png(tmp.getRoot(), "logo.png");
        // The picker's answer carries the chosen path in a list under Boxing.RESULT.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(Boxing.RESULT, new ArrayList<>(Collections.singletonList(image))));
        // Lays out again so the new sticker views have sizes before they are counted and exported.
        layout(screen.getWindow().getDecorView(), 360, 640);
        assertEquals(2, stickers().getStickerViewList().size());

        screen.findViewById(R.id.tv_top_right).performClick();
        // Export opens the preview and passes the output path under URL.
        Intent previewIntent = started(screen);
        assertEquals(PreviewVideoActivity.class.getName(), previewIntent.getComponent().getClassName());
        File out = new File(previewIntent.getStringExtra("URL"));
        assertTrue(out.length() > 0);
        // The output bytes differ from the input while the size stays 64×48, so the stickers were
        // written into the video without rescaling it.
        assertFalse(Arrays.equals(Files.readAllBytes(new File(video).toPath()), Files.readAllBytes(out.toPath())));
        assertEquals("64x48", size(out.getPath()));

        // Saving in the preview returns OK, which closes the editing screen too.
        PreviewVideoActivity preview = Robolectric.buildActivity(PreviewVideoActivity.class, previewIntent).setup().get();
        preview.findViewById(R.id.tv_save_to_album_button).performClick();
        // Saving finishes the preview asynchronously, so the test polls for it.
        assertTrue(waitFor(preview::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        // The editing screen learns of the save only through this forwarded OK, and finishes on
        // it.
        shadowOf(screen).receiveResult(previewIntent, Activity.RESULT_OK, null);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void exportWithoutStickersOrCancelledEditorShowsTheError() {
        // With no sticker added, export only shows the hint toast.
        screen.findViewById(R.id.tv_top_right).performClick();
        assertTrue(waitFor(() -> "请先添加水印图片或文字".equals(toast())));

        screen.findViewById(R.id.ll_text).performClick();
        // A cancelled editor gives the failure toast and adds no sticker.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals("生成水印图片失败", toast());
        assertEquals(0, stickers().getStickerViewList().size());
    }

    @Test
    public void playingToTheEndStartsAgainFromTheBeginning() {
        View play = screen.findViewById(R.id.ib_play);
        click(play);
        // Plays for 300 ms and then pauses, which leaves a non-zero position.
        advance(300);
        click(play);
        int paused = screen.getVideoCurrentPosition();
        assertTrue(paused > 0);
        click(play);
        // Resuming for 1000 ms runs past the end of the one-second clip, so the position resets to
        // 0 and playing again starts before the old pause point.
        advance(1000);
        assertEquals(0, screen.getVideoCurrentPosition());
        click(play);
        assertTrue(screen.getVideoCurrentPosition() < paused);
    }

    @Test
    public void leavingWhilePlayingStopsTheStripsUpdates() {
        click(screen.findViewById(R.id.ib_play));
        advance(300);
        controller.pause().stop().destroy();
        advance(1000);
        // A zero next-task time means the main looper has nothing scheduled, so destroying the
        // screen removed the strip's repeating update.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void draggingTheStripBeforePlaybackSeeksForward() {
        // Reopens with a ten-second clip so that a 100 px scroll maps to a non-zero progress; the
        // position is used as the failure message.
        open(10000);
        screen.findViewById(R.id.sv_thumbnail_scrollview).scrollTo(100, 0);
        int position = ((SeekBar) screen.findViewById(R.id.sb_progress)).getProgress();
        assertTrue(String.valueOf(position), position > 0);
    }

    @Test
    public void sloganEditorWorksAfterRotation() {
        screen.findViewById(R.id.ll_text).performClick();
        // recreate rebuilds the editor as a rotation would, before any text is typed.
        SloganEditActivity editor = Robolectric.buildActivity(SloganEditActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().recreate().get();
        ((EditText) editor.findViewById(R.id.et_slogan)).setText("TK水印");
        editor.findViewById(R.id.tv_slogan_done).performClick();
        assertEquals(3001, shadowOf(editor).getResultCode());
    }
}
