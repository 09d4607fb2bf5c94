// Stand-in for NewbieGuide's HighlightOptions (not served), shrunk name c.d.a.a.d.c_2, with its builder
// c_2.a: what a tap on the highlighted area does.
package c.d.a.a.d;

import android.view.View;

public class c_2 {
    public View.OnClickListener onClickListener;

    /** HighlightOptions.Builder */
    public static class a {
        private final c_2 options = new c_2();

        /** setOnClickListener */
        public a b(View.OnClickListener listener) {
            options.onClickListener = listener;
            return this;
        }

        /** build() */
        public c_2 a() {
            return options;
        }
    }
}
