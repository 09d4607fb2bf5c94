/*
 * Lets shared code ask any screen for its Context and Activity; both methods return the activity
 * itself.
 */
package com.tordabex.core;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
    public Context getContext() {
        return this;
    }

    public Activity getActivity() {
        return this;
    }
}
