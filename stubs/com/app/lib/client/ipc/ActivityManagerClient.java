// Stand-in for the virtual-app container's activity manager (a host program, not rebuilt): it opens the intent
// through the system and reports the result to AppCore's open callback.
package com.app.lib.client.ipc;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.app.lib.client.core.AppCore;

public class ActivityManagerClient {
    private static final ActivityManagerClient INSTANCE = new ActivityManagerClient();

    public static ActivityManagerClient get() {
        return INSTANCE;
    }

    public int startActivity(Intent intent, int userId) {
        boolean opened;
        try {
            AppCore.context().startActivity(new Intent(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            opened = true;
        } catch (ActivityNotFoundException e) {
            opened = false;
        }
        AppCore.get().reportOpen(intent.getPackage(), userId, opened);
        return opened ? 0 : -1;
    }
}
