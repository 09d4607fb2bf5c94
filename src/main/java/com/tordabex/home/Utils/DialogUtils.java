/*
 * Both methods show a Toast. duration is passed straight to Toast, and the description goes on a
 * second line below the message.
 */
package com.tordabex.home.Utils;

import android.app.Activity;
import android.widget.Toast;

/** Short result messages of the video tools. */
public class DialogUtils {
    public static void showMessage(Activity activity, String msg, int duration) {
        Toast.makeText(activity, msg, duration).show();
    }

    public static void showMessageWithDesc(Activity activity, String msg, String desc, int duration) {
        showMessage(activity, msg + "\n" + desc, duration);
    }
}
