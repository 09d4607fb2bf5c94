// Stand-in for OkGo's Progress (c.o.a.k.c_2, not served).
package c.o.a.k;

public class c_2 {
    public long currentSize;
    public long totalSize;
    public float fraction;
}
