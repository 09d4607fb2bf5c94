/*
 * Builds an AppInfo for a package in three tiers. First it uses the container's own
 * ApplicationInfo when one exists. Next it uses the bundled TikTok label and icon when the package
 * is one of the two TikTok packages. Otherwise it uses the package name itself with the system
 * default activity icon. One eagerly created instance serves every caller and holds no state.
 */
package com.tordabex.home.data;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.app.lib.client.core.AppCore;
import com.app.lib.client.ipc.PackageManagerClient;
import com.loadodo.tkhelper.R;
import com.tordabex.AssistantApp;
import com.tordabex.home.models.AppInfo;

/**
 * Label and icon of the apps the container can open. The bundled TikTok apk carries no readable
 * label, so it gets the app's own TikTok name and icon.
 */
public class AppInfoManager {
    private static final AppInfoManager INSTANCE = new AppInfoManager();

    public static AppInfoManager getInstance() {
        return INSTANCE;
    }

    /** Null when the container can not open the package. */
    public AppInfo getAppInfo(String packageName) {
        // Checked before any lookup, so an empty name never reaches the container, and callers
        // must be ready for null.
        if (TextUtils.isEmpty(packageName) || !AppCore.get().isAppAvailable(packageName)) {
            return null;
        }
        Context context = AssistantApp.getApp();
        PackageManager pm = context.getPackageManager();
        AppInfo info = new AppInfo();
        info.packageName = packageName;
        // Queried through the container's package client, not the system PackageManager. pm only
        // turns the result into a label and icon.
        ApplicationInfo app = PackageManagerClient.get().getApplicationInfo(packageName, 0, 0);
        if (app != null) {
            info.appName = pm.getApplicationLabel(app).toString();
            info.icon = pm.getApplicationIcon(app);
        } else if (isTikTok(packageName)) {
            info.appName = context.getString(R.string.tk_app_name);
            info.icon = ContextCompat.getDrawable(context, R.drawable.tk_app_icon);
        } else {
            // Last resort: the raw package name becomes the label, so every returned AppInfo
            // carries a non-null name.
            info.appName = packageName;
            info.icon = pm.getDefaultActivityIcon();
        }
        return info;
    }

    /**
     * Matches either TikTok package name exactly. A null argument returns false, because equals is
     * called on the literals.
     */
    public static boolean isTikTok(String packageName) {
        return "com.zhiliaoapp.musically".equals(packageName) || "com.ss.android.ugc.trill".equals(packageName);
    }
}
