/*
 * Carries a package name and apk path; AppInstallQueue reads both fields when it installs.
 */
package com.tordabex.home.models;

/**
 * An apk waiting to be installed into the container (the container stand-in ignores both flags).
 */
public class AppInfoLite {
    public String packageName;
    public String path;

    public AppInfoLite(String packageName, String path, boolean fastOpen, boolean notCopyApk) {
        this.packageName = packageName;
        this.path = path;
    }
}
