// Stand-in for Boxing's picker screen (bilibili boxing-impl, not served): hands over to the system's
// ACTION_GET_CONTENT picker and returns the chosen file as a local path (content is copied to the cache).
package com.bilibili.boxing_impl.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.MimeTypeMap;

import com.bilibili.boxing.Boxing;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class BoxingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            boolean video = "VIDEO".equals(getIntent().getStringExtra(Boxing.MODE));
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE)
                    .setType(video ? "video/*" : "image/*");
            try {
                startActivityForResult(pick, 1);
            } catch (ActivityNotFoundException e) {
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        final Uri uri = data == null ? null : data.getData();
        if (resultCode != RESULT_OK || uri == null) {
            finish();
            return;
        }
        new Thread(() -> {
            String path = toLocalPath(uri);
            runOnUiThread(() -> {
                if (path != null) {
                    ArrayList<String> paths = new ArrayList<>();
                    paths.add(path);
                    setResult(RESULT_OK, new Intent().putStringArrayListExtra(Boxing.RESULT, paths));
                }
                finish();
            });
        }).start();
    }

    private String toLocalPath(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(uri));
        // A content uri is copied into the cache, so the path returned points at a copy, whereas
        // Boxing returns the media file's own path.
        File out = new File(getCacheDir(), "boxing/pick_" + System.currentTimeMillis() + (ext == null ? "" : "." + ext));
        out.getParentFile().mkdirs();
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                os.write(buf, 0, n);
            }
            return out.getAbsolutePath();
        } catch (Exception e) {
            out.delete();
            return null;
        }
    }
}
