// Stand-in for the virtual-app container's package manager (a host program, not rebuilt): package data of the
// device's installed package, else of the apk recorded in the container; null when there is neither.
package com.app.lib.client.ipc;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.app.lib.client.core.AppCore;

public class PackageManagerClient {
    private static final PackageManagerClient INSTANCE = new PackageManagerClient();

    public static PackageManagerClient get() {
        return INSTANCE;
    }

    public PackageInfo getPackageInfo(String packageName, int flags, int userId) {
        PackageManager pm = AppCore.context().getPackageManager();
        try {
            return pm.getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            String apk = AppCore.get().getApkPath(packageName);
            return apk == null ? null : pm.getPackageArchiveInfo(apk, flags);
        }
    }

    public ApplicationInfo getApplicationInfo(String packageName, int flags, int userId) {
        PackageInfo info = getPackageInfo(packageName, flags, userId);
        return info == null ? null : info.applicationInfo;
    }
}
