// Stand-in for Boxing (bilibili media picker, not served): starts the picker activity, reads its result.
package com.bilibili.boxing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;

import java.util.ArrayList;

public class Boxing {
    /** Result extra: ArrayList<String> of picked file paths. */
    public static final String RESULT = "com.bilibili.boxing.Boxing.result";
    public static final String MODE = "com.bilibili.boxing.Boxing.mode";

    private final BoxingConfig config;
    private Intent intent;

    private Boxing(BoxingConfig config) {
        this.config = config;
    }

    public static Boxing of(BoxingConfig config) {
        return new Boxing(config);
    }

    public Boxing withIntent(Context context, Class<?> cls) {
        intent = new Intent(context, cls).putExtra(MODE, config.getMode().name());
        return this;
    }

    public void start(Activity activity, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    public void start(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(intent, requestCode);
    }

    /** Null when nothing was picked. */
    public static ArrayList<BaseMedia> getResult(Intent data) {
        // This stub reads a list of path strings and wraps each one in a BaseMedia, whereas Boxing
        // returns the picked media as parcelable objects.
        ArrayList<String> paths = data == null ? null : data.getStringArrayListExtra(RESULT);
        if (paths == null) {
            return null;
        }
        ArrayList<BaseMedia> medias = new ArrayList<>();
        for (String p : paths) {
            medias.add(new BaseMedia(p));
        }
        return medias;
    }
}
