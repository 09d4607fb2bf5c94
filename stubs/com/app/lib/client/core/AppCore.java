// Stand-in for the virtual-app container's core (a host program, not rebuilt): it records the packages installed
// into the container (SharedPreferences "app_core": package -> apk path) and hands app launches to the system.
package com.app.lib.client.core;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.RemoteException;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class AppCore {
    private static final AppCore INSTANCE = new AppCore();
    private final Map<String, AppOpenCallback> openCallbacks = new HashMap<>();

    public interface AppOpenCallback {
        void onAppOpened(String packageName, int userId) throws RemoteException;

        void onOpenFailed(String packageName, int userId) throws RemoteException;
    }

    public static AppCore get() {
        return INSTANCE;
    }

    /** The host application (the container runs inside it). */
    public static Context context() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private SharedPreferences store() {
        return context().getSharedPreferences("app_core", Context.MODE_PRIVATE);
    }

    public boolean isAppInstalled(String packageName) {
        return packageName != null && store().contains(packageName);
    }

    /** Installed in the container, or installed on the device so the container can run it. */
    public boolean isAppAvailable(String packageName) {
        if (isAppInstalled(packageName)) {
            return true;
        }
        try {
            context().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return false;
        }
    }

    /** Re-reads a package's state: a container package whose apk is gone is dropped. */
    public void refreshAppState(String packageName, int userId) {
        String apk = store().getString(packageName, null);
        if (apk != null && !new File(apk).exists()) {
            store().edit().remove(packageName).apply();
        }
    }

    public boolean installPackage(String packageName, String apkPath) {
        if (packageName == null || apkPath == null || !new File(apkPath).exists()) {
            return false;
        }
        store().edit().putString(packageName, apkPath).commit();
        return true;
    }

    public String getApkPath(String packageName) {
        return store().getString(packageName, null);
    }

    public Intent getLaunchIntent(String packageName, int userId) {
        if (!isAppAvailable(packageName)) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(packageName);
        return intent;
    }

    public void setAppOpenCallback(Intent intent, AppOpenCallback callback) {
        openCallbacks.put(intent.getPackage(), callback);
    }

    /** Reports the outcome of a launch to the callback registered for its package (once). */
    public void reportOpen(String packageName, int userId, boolean opened) {
        AppOpenCallback callback = openCallbacks.remove(packageName);
        if (callback == null) {
            return;
        }
        try {
            if (opened) {
                callback.onAppOpened(packageName, userId);
            } else {
                callback.onOpenFailed(packageName, userId);
            }
        } catch (RemoteException ignored) {
        }
    }
}
