// Stand-in for OkGo's Progress (c.o.a.k.c_2, not served): no caller reads it, so it has no members.
package c.o.a.k;

public class c_2 {
}
