package com.tordabex.home.dialog;

import android.app.Activity;

import com.loadodo.tkhelper.R;

import per.goweii.anylayer.d_2;

/**
 * Shown once after the first purchase: all case videos are unlocked now.
 */
public class FirstVideoDialog extends d_2 {

    private FirstVideoDialog(Activity activity) {
        super(activity);
        M(R.layout.first_video_dialog);
    }

    public static void show(Activity activity) {
        new FirstVideoDialog(activity).y();
    }

    @Override
    public void w() {
        super.w();
        k(R.id.first_video_btn).setOnClickListener(v -> g());
    }
}
