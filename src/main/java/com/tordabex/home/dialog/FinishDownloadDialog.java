package com.tordabex.home.dialog;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.loadodo.tkhelper.R;

import per.goweii.anylayer.d_2;

public class FinishDownloadDialog extends d_2 {
    private Activity activity;
    public FinishDownloadDialog(@NonNull Activity context) {
        super(context);
        this.activity = context;
        M(R.layout.finish_download_dialog_layout);
    }

    @Override
    public void w() {
        super.w();

        k(R.id.cancel_btn).setOnClickListener(v -> {
            g();
        });

        // Confirm finishes the host Activity. Unlike cancel, it does not run g() itself.
        k(R.id.confirm_btn).setOnClickListener(v -> {
            activity.finish();
        });
    }
}
