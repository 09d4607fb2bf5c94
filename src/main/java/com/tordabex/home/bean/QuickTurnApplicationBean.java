/*
 * Name, package and icon are final and fixed at construction. isSelect is a public mutable flag
 * that starts false.
 */
package com.tordabex.home.bean;

import android.graphics.drawable.Drawable;

/**
 * An app that quick translation can be tied to, with its package and whether it is the chosen one.
 */
public class QuickTurnApplicationBean {
    private final String appName;
    private final String packageName;
    private final Drawable icon;
    /**
     * Public with no accessors, so the selection is flipped in place. packageName, not appName,
     * identifies the app uniquely.
     */
    public boolean isSelect;

    public QuickTurnApplicationBean(String appName, String packageName, Drawable icon) {
        this.appName = appName;
        this.packageName = packageName;
        this.icon = icon;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public Drawable getIcon() {
        return icon;
    }
}
