// Stand-in for NewbieGuide (not served), shrunk name c.d.a.a.a: starts a guide builder for an activity or fragment.
package c.d.a.a;

import android.app.Activity;

import androidx.fragment.app.Fragment;

public class a {
    /** with(activity) */
    public static com.app.hubert.guide.core.a a(Activity activity) {
        return new com.app.hubert.guide.core.a(activity);
    }

    /** with(fragment) */
    public static com.app.hubert.guide.core.a b(Fragment fragment) {
        return new com.app.hubert.guide.core.a(fragment.requireActivity());
    }
}
