/*
 * Saves a generated clip from NormalPreviewVideoActivity into the watermark album folder, then
 * checks that HomeFileActivity lists the file and opens it back in the preview. The watermark
 * directory is emptied first, so the list holds only the file saved here.
 */
package com.tordabex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.loadodo.tkhelper.R;
import com.tordabex.home.Utils.WatermarkFiles;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

public class NormalPreviewVideoActivityTest extends TestSupport {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void saveToAlbumThenTheFileListShowsIt() {
        com.blankj.utilcode.util.FileUtils.deleteAllInDir(WatermarkFiles.getWatermarkDir());
        // Builds a 64×48 clip in the rule's temporary folder, which is deleted after the test.
        String video = clip(tmp.getRoot(), "cover_1.mp4", 64, 48);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NormalPreviewVideoActivity.class).putExtra("URL", video);
        NormalPreviewVideoActivity preview = Robolectric.buildActivity(NormalPreviewVideoActivity.class, intent).setup().get();
        preview.findViewById(R.id.tv_save_to_album_button).performClick();

        File saved = new File(WatermarkFiles.getWatermarkDir(), "cover_1.mp4");
        assertTrue(waitFor(() -> toast() != null));
        // The file is saved under its own name in Pictures/TkWaterMark with the source's length,
        // and the toast gives its full path.
        assertTrue(saved.getPath(), saved.getParent().endsWith("Pictures/TkWaterMark") && saved.length() == new File(video).length());
        assertEquals("保存成功\n已保存到：" + saved.getAbsolutePath(), toast());

        HomeFileActivity files = Robolectric.buildActivity(HomeFileActivity.class).setup().get();
        idle();
        RecyclerView list = files.findViewById(R.id.rv_files);
        // RecyclerView creates no child views until it is laid out, so it is laid out at 360×600
        // before getChildAt(0).
        layout(list, 360, 600);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("cover_1.mp4", ((TextView) list.getChildAt(0).findViewById(R.id.tv_file_name)).getText().toString());
        list.getChildAt(0).performClick();
        Intent play = shadowOf(files).getNextStartedActivity();
        assertEquals(NormalPreviewVideoActivity.class.getName(), play.getComponent().getClassName());
        // Tapping a file reopens the preview with the file's absolute path as URL.
        assertEquals(saved.getAbsolutePath(), play.getStringExtra("URL"));
    }
}
