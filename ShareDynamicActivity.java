package com.tordabex.home;
import android.app.Activity;
import android.content.Context;
public class ShareDynamicActivity extends Activity {
    public static void start(Context a) { }
}
