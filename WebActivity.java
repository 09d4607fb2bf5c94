package com.tordabex.home;
import android.app.Activity;
public class WebActivity extends Activity {
    public static void open(Activity a, String t, String u) { }
    public static void start(Activity a, String t, String u) { }
}
