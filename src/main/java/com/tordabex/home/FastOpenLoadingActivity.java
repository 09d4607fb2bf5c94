/*
 * A routing screen with no UI of its own: it reads the package extra, starts the next screen and
 * finishes in onCreate either way. Without a package it opens the demo. With one, it asks AppCore
 * for a launch intent and forwards it, together with the package and country extras, to
 * NewTkLoadingActivity. If no intent is available, it shows a toast instead.
 */
package com.tordabex.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.app.lib.client.core.AppCore;
import com.loadodo.tkhelper.R;

/**
 * Hands a fast-open request on and closes: free users get the fast-open demo; a package goes to
 * NewTkLoadingActivity with the launch intent the container gives for it.
 */
public class FastOpenLoadingActivity extends AppCompatActivity {

    public static void startFree(Activity activity) {
        activity.startActivity(new Intent(activity, FastOpenLoadingActivity.class));
    }

    public static void startWithPackage(Activity activity, String packageName) {
        // Passes a null country, so CUR_COUNTRIES_NAME is forwarded as null.
        startWithPackage(activity, packageName, null);
    }

    /** countryName is the TikTok edition, which the demo video shown to free users follows. */
    public static void startWithPackage(Activity activity, String packageName, String countryName) {
        activity.startActivity(new Intent(activity, FastOpenLoadingActivity.class)
                .putExtra("MODEL_ARGUMENT", packageName)
                .putExtra("CUR_COUNTRIES_NAME", countryName));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String packageName = getIntent().getStringExtra("MODEL_ARGUMENT");
        if (packageName == null) {
            FastOpenVideoDemoActivity.start(this);
        } else {
            // The 0 passed here is the same value sent on as KEY_USER.
            Intent launch = AppCore.get().getLaunchIntent(packageName, 0);
            if (launch == null) {
                Toast.makeText(this, getString(R.string.start_app_failed, packageName), Toast.LENGTH_SHORT).show();
            } else {
                startActivity(new Intent(this, NewTkLoadingActivity.class)
                        .putExtra("loading_type", 2)
                        .putExtra("KEY_USER", 0)
                        .putExtra("MODEL_ARGUMENT", packageName)
                        .putExtra("KEY_INTENT", launch)
                        .putExtra("CUR_COUNTRIES_NAME", getIntent().getStringExtra("CUR_COUNTRIES_NAME")));
            }
        }
        // Finishing in every case, including after the failure toast, keeps this routing screen
        // out of the back stack.
        finish();
    }
}
