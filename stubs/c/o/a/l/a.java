// Stand-in for OkGo's GetRequest (c.o.a.l.a, not served).
package c.o.a.l;

import c.o.a.l.c.d_2;

public class a<T> extends d_2<T, a<T>> {
    public a(String url) {
        super(url);
    }
}
