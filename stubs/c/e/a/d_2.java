// Stand-in for Boxing (c.e.a.d_2, bilibili media picker, not served): starts the picker activity, reads its result.
package c.e.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;

import java.util.ArrayList;

public class d_2 {
    /** Result extra: ArrayList<String> of picked file paths. */
    public static final String RESULT = "com.bilibili.boxing.Boxing.result";
    public static final String MODE = "com.bilibili.boxing.Boxing.mode";

    private final BoxingConfig config;
    private Intent intent;

    private d_2(BoxingConfig config) {
        this.config = config;
    }

    /** of */
    public static d_2 c(BoxingConfig config) {
        return new d_2(config);
    }

    /** withIntent */
    public d_2 h(Context context, Class<?> cls) {
        intent = new Intent(context, cls).putExtra(MODE, config.getMode().name());
        return this;
    }

    /** start(Activity, requestCode) */
    public void e(Activity activity, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    /** start(Fragment, requestCode) */
    public void f(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(intent, requestCode);
    }

    /** getResult: null when nothing was picked. */
    public static ArrayList<BaseMedia> b(Intent data) {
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
