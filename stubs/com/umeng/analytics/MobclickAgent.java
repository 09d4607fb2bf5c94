// Stand-in for Umeng analytics (an analytics service, not served): events are only logged.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    public static void onEvent(Context context, String eventId) {
        onEvent(context, eventId, null);
    }

    /**
     * Only logged; Umeng would upload the event.
     */
    public static void onEvent(Context context, String eventId, String label) {
        Log.d("MobclickAgent", eventId + (label == null ? "" : " " + label));
    }
}
