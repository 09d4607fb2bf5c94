package com.tordabex.home.models;

/**
 * An apk waiting to be installed into the container.
 */
public class AppInfoLite {
    public String packageName;
    public String path;
    public boolean fastOpen;
    public boolean notCopyApk;

    public AppInfoLite(String packageName, String path, boolean fastOpen, boolean notCopyApk) {
        this.packageName = packageName;
        this.path = path;
        this.fastOpen = fastOpen;
        this.notCopyApk = notCopyApk;
    }
}
