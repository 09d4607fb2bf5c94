/*
 * Asks the user to confirm leaving: cancel closes only the dialog, while confirm finishes the
 * Activity passed to the constructor.
 */
package com.tordabex.home.dialog;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.loadodo.tkhelper.R;

import per.goweii.anylayer.DialogLayer;

public class FinishDownloadDialog extends DialogLayer {
    /**
     * Kept as an Activity rather than a Context because the confirm button needs finish().
     */
    private Activity activity;
    public FinishDownloadDialog(@NonNull Activity context) {
        super(context);
        this.activity = context;
        contentView(R.layout.finish_download_dialog_layout);
    }

    @Override
    public void onAttach() {
        super.onAttach();

        getView(R.id.cancel_btn).setOnClickListener(v -> {
            dismiss();
        });

        // Confirm finishes the host Activity. Unlike cancel, it does not run dismiss() itself.
        getView(R.id.confirm_btn).setOnClickListener(v -> {
            activity.finish();
        });
    }
}
