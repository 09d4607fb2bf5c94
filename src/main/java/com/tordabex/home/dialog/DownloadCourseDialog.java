/*
 * Shows a fixed layout whose only wired control is the download button, and onAttach changes none
 * of the layer's cancel settings.
 */
package com.tordabex.home.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.loadodo.tkhelper.R;

import per.goweii.anylayer.DialogLayer;

public class DownloadCourseDialog extends DialogLayer {

    public DownloadCourseDialog(@NonNull Context context) {
        super(context);
        contentView(R.layout.download_course_dialog_layout);
    }

    @Override
    public void onAttach() {
        super.onAttach();

        // The download button runs dismiss() and nothing else.
        getView(R.id.download_btn).setOnClickListener(v -> {
            dismiss();
        });
    }
}
