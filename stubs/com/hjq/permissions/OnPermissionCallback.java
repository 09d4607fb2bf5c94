// Stand-in for XXPermissions' OnPermissionCallback (not served).
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    /** never is true when the system will not ask again. */
    void onDenied(List<String> permissions, boolean never);

    /** all is true when every requested permission is granted. */
    void onGranted(List<String> permissions, boolean all);
}
