// Stand-in for XXPermissions' OnPermissionCallback (c.l.a.d_2, not served).
package c.l.a;

import java.util.List;

public interface d_2 {
    /** onDenied: never is true when the system will not ask again. */
    void a(List<String> permissions, boolean never);

    /** onGranted: all is true when every requested permission is granted. */
    void b(List<String> permissions, boolean all);
}
