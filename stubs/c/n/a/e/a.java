// Stand-in for EasyFloat's ShowPattern enum (not served), shrunk name c.n.a.e.a: ALL_TIME = a system-wide overlay.
package c.n.a.e;

public enum a {
    ALL_TIME
}
