// Stand-in for OkGo's Response (c.o.a.k.d_2, not served).
package c.o.a.k;

public class d_2<T> {
    private final T body;

    public d_2(T body) {
        this.body = body;
    }

    /** body: null for a failed request. */
    public T a() {
        return body;
    }
}
