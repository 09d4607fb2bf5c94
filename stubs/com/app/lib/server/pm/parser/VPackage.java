// Stand-in for the virtual-app container's parsed-package type (a host program, not rebuilt): only the set of
// runtime (dangerous) permissions that a guest app must be granted.
package com.app.lib.server.pm.parser;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class VPackage {
    public static class PermissionGroup {
        public static final Set<String> RUNTIME_PERMISSIONS = new HashSet<>(Arrays.asList(
                "android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR", "android.permission.CAMERA",
                "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS", "android.permission.GET_ACCOUNTS",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.RECORD_AUDIO", "android.permission.READ_PHONE_STATE", "android.permission.CALL_PHONE",
                "android.permission.READ_CALL_LOG", "android.permission.WRITE_CALL_LOG", "android.permission.BODY_SENSORS",
                "android.permission.SEND_SMS", "android.permission.RECEIVE_SMS", "android.permission.READ_SMS",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"));
    }
}
