// Stand-in for EasyFloat's SidePattern enum (not served), shrunk name c.n.a.e.b_2: DEFAULT = no edge snapping.
package c.n.a.e;

public enum b_2 {
    DEFAULT
}
