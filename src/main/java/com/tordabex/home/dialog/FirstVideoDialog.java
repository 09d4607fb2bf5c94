/*
 * A one-button notice. The private constructor forces callers through show, which builds and shows
 * a fresh dialog on every call, and the button only dismisses it.
 */
package com.tordabex.home.dialog;

import android.app.Activity;

import com.loadodo.tkhelper.R;

import per.goweii.anylayer.DialogLayer;

/**
 * Shown once after the first purchase: all case videos are unlocked now.
 */
public class FirstVideoDialog extends DialogLayer {

    private FirstVideoDialog(Activity activity) {
        super(activity);
        contentView(R.layout.first_video_dialog);
    }

    public static void show(Activity activity) {
        new FirstVideoDialog(activity).show();
    }

    @Override
    public void onAttach() {
        super.onAttach();
        getView(R.id.first_video_btn).setOnClickListener(v -> dismiss());
    }
}
