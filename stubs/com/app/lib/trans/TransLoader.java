// Stand-in for the container's translation-hook loader (a host program, not rebuilt): it prepares the language's
// resource file under filesDir/trans/ and answers on the main thread; no language fails.
package com.app.lib.trans;

import android.os.Handler;
import android.os.Looper;

import com.app.lib.client.core.AppCore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class TransLoader {
    public static void download(String language, TransCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        if (language == null || language.isEmpty()) {
            main.post(() -> callback.onFailure(new IllegalArgumentException("no language")));
            return;
        }
        File file = new File(new File(AppCore.context().getFilesDir(), "trans"), language + ".json");
        try {
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(("{\"language\":\"" + language + "\"}").getBytes(StandardCharsets.UTF_8));
            }
            main.post(() -> callback.onSuccess(file.getAbsolutePath()));
        } catch (IOException e) {
            main.post(() -> callback.onFailure(e));
        }
    }
}
