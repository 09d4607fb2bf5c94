package com.tordabex.home.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.loadodo.tkhelper.R;

import per.goweii.anylayer.d_2;

public class DownloadCourseDialog extends d_2 {

    public DownloadCourseDialog(@NonNull Context context) {
        super(context);
        M(R.layout.download_course_dialog_layout);
    }

    @Override
    public void w() {
        super.w();

        // The download button runs g() and nothing else.
        k(R.id.download_btn).setOnClickListener(v -> {
            g();
        });
    }
}
