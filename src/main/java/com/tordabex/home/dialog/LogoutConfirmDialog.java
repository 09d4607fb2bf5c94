/*
 * A two-button confirm dialog. Cancel only dismisses, while confirm dismisses and then calls the
 * listener, so sign-out waits for an explicit confirm.
 */
package com.tordabex.home.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.loadodo.tkhelper.R;

import per.goweii.anylayer.DialogLayer;

/**
 * Asks before signing out.
 */
public class LogoutConfirmDialog extends DialogLayer {
    private OnConfirmListener confirmListener;

    public LogoutConfirmDialog(@NonNull Context context) {
        super(context);
        contentView(R.layout.dialog_logout_confirm);
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.confirmListener = listener;
    }

    @Override
    public void onAttach() {
        super.onAttach();
        getView(R.id.logout_cancel_btn).setOnClickListener(v -> dismiss());
        getView(R.id.logout_confirm_btn).setOnClickListener(v -> {
            dismiss();
            // The null check lets the dialog be shown without a listener; confirm then just closes
            // it.
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
        });
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
