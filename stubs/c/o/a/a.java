// Stand-in for OkGo (c.o.a.a, OkGo 3.x, not served): GET downloads over HttpURLConnection, cancellable by tag.
package c.o.a;

import c.o.a.l.c.d_2;

public class a {
    /** get(url) */
    public static <T> c.o.a.l.a<T> b(String url) {
        return new c.o.a.l.a<>(url);
    }

    /** cancelTag(tag): running requests with this tag stop; their callbacks are dropped. */
    public static void cancelTag(Object tag) {
        d_2.cancelTag(tag);
    }
}
