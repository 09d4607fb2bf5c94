/*
 * Reports the overlay permission as granted only when the app-ops mode for this uid and package is
 * exactly allowed. Default, ignored and errored modes all count as missing.
 */
package com.tordabex.home.Utils;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;

/**
 * Overlay permission as some ROMs keep it: in the app-ops record rather than in the settings flag.
 */
public class FloatPermissionUtils {
    public static boolean hasPermission(Context context) {
        AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        return ops.checkOpNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Process.myUid(),
                context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }
}
