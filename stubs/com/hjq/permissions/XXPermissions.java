// Stand-in for XXPermissions (not served): checks with ContextCompat and requests missing runtime
// permissions through a headless fragment that carries the activity's permission result to the callback.
package com.hjq.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class XXPermissions {
    private final Context context;
    private final ArrayList<String> permissions = new ArrayList<>();

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public XXPermissions permission(String... names) {
        permissions.addAll(Arrays.asList(names));
        return this;
    }

    public void request(OnPermissionCallback callback) {
        boolean all = true;
        for (String p : permissions) {
            all &= ContextCompat.checkSelfPermission(context, p) == PackageManager.PERMISSION_GRANTED;
        }
        if (all) {
            callback.onGranted(permissions, true);
        } else if (context instanceof Activity) {
            Req req = new Req();
            req.permissions = permissions;
            req.callback = callback;
            ((Activity) context).getFragmentManager().beginTransaction().add(req, "permissions").commitAllowingStateLoss();
        } else {
            callback.onDenied(permissions, false);
        }
    }

    public static class Req extends Fragment {
        List<String> permissions;
        OnPermissionCallback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            } else {
                // Every name goes through the runtime permission dialog, special permissions
                // included, whereas XXPermissions sends special ones such as overlay or all-files
                // access to their settings pages.
                requestPermissions(permissions.toArray(new String[0]), 1);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] results) {
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            for (int i = 0; i < names.length; i++) {
                (results[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(names[i]);
            }
            if (names.length == 0) {
                denied.addAll(permissions);
            }
            boolean never = true;
            for (String p : denied) {
                never &= !shouldShowRequestPermissionRationale(p);
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (!granted.isEmpty()) {
                callback.onGranted(granted, denied.isEmpty());
            }
            if (!denied.isEmpty()) {
                callback.onDenied(denied, never);
            }
        }
    }
}
