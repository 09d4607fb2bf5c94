/*
 * Public holder for an app's package name, label and icon, with fields set directly.
 */
package com.tordabex.home.models;

import android.graphics.drawable.Drawable;

/**
 * An app the container can open: its package, label and icon.
 */
public class AppInfo {
    public String packageName;
    public String appName;
    public Drawable icon;
}
