/*
 * Every entry point ends in show or showError, which show a toast only when the app object exists
 * and the text is non-empty. showError alone uses the long duration; showWarning and the other
 * names use the short one.
 */
package com.tordabex.util;

import android.text.TextUtils;
import android.widget.Toast;

import com.tordabex.AssistantApp;

/**
 * Short toasts with the application context. Empty messages show nothing.
 */
public class ToastUtils {
    public static void show(String msg) {
        if (!TextUtils.isEmpty(msg) && AssistantApp.getApp() != null) {
            Toast.makeText(AssistantApp.getApp(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The resource is resolved through the application, then goes through the empty-text check in
     * show, so an empty string resource shows nothing.
     */
    public static void show(int resId) {
        if (AssistantApp.getApp() != null) {
            show(AssistantApp.getApp().getString(resId));
        }
    }

    public static void showToast(String msg) {
        show(msg);
    }

    public static void showToast(int resId) {
        show(resId);
    }

    public static void showMessage(String msg) {
        show(msg);
    }

    public static void showMessageRes(int resId) {
        show(resId);
    }

    public static void showRes(int resId) {
        show(resId);
    }

    public static void showStringRes(int resId) {
        show(resId);
    }

    /**
     * Same checks as show, but it uses the long duration.
     */
    public static void showError(String msg) {
        if (!TextUtils.isEmpty(msg) && AssistantApp.getApp() != null) {
            Toast.makeText(AssistantApp.getApp(), msg, Toast.LENGTH_LONG).show();
        }
    }

    public static void showWarning(String msg) {
        show(msg);
    }
}
