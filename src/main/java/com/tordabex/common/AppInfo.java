/*
 * Lazily built, cached copy of the package name and version name.
 */
package com.tordabex.common;

import android.content.pm.PackageInfo;

import com.tordabex.AssistantApp;

/**
 * The app's package name and version, read from the PackageManager.
 */
public class AppInfo {
    private static AppInfo instance;
    public String AppPackageName;
    public String AppVersionName;

    public static synchronized AppInfo getInstance() {
        if (instance == null) {
            // Both fields are filled before the object is published to instance, so a caller never
            // sees a half-set object.
            AppInfo info = new AppInfo();
            info.AppPackageName = AssistantApp.getApp().getPackageName();
            try {
                PackageInfo pi = AssistantApp.getApp().getPackageManager().getPackageInfo(info.AppPackageName, 0);
                info.AppVersionName = pi.versionName;
            } catch (Exception e) {
                // Falls back to an empty string when the lookup throws, for example when the
                // package info is not found; the empty value then stays cached for the life of the
                // process.
                info.AppVersionName = "";
            }
            instance = info;
        }
        return instance;
    }
}
