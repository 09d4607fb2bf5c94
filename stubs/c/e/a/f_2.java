// Stand-in for Boxing's BoxingMediaLoader (c.e.a.f_2, bilibili media picker, not served): takes the app's
// loader, which the system's picker has no use for.
package c.e.a;

import com.bilibili.boxing.loader.IBoxingMediaLoader;

public class f_2 {
    private static final f_2 INSTANCE = new f_2();

    /** getInstance */
    public static f_2 d() {
        return INSTANCE;
    }

    /** init */
    public void e(IBoxingMediaLoader loader) {
    }
}
