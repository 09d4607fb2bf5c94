/*
 * Every method is an alias that ends in logEvent, which passes the context and event id unchanged
 * to Umeng's MobclickAgent.onEvent, with no buffering or filtering here.
 */
package com.tordabex.common;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Counts an analytics event (Umeng event ids).
 */
public class Analytics {
    public static void logEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    public static void track(Context context, String eventId) {
        logEvent(context, eventId);
    }

    public static void trackEvent(Context context, String eventId) {
        logEvent(context, eventId);
    }

    public static void report(Context context, String eventId) {
        logEvent(context, eventId);
    }

    public static void onEvent(Context context, String eventId) {
        logEvent(context, eventId);
    }
}
