package com.tordabex.home.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.loadodo.tkhelper.R;

import per.goweii.anylayer.d_2;

/**
 * Asks before signing out.
 */
public class LogoutConfirmDialog extends d_2 {
    private OnConfirmListener confirmListener;

    public LogoutConfirmDialog(@NonNull Context context) {
        super(context);
        M(R.layout.dialog_logout_confirm);
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.confirmListener = listener;
    }

    @Override
    public void w() {
        super.w();
        k(R.id.logout_cancel_btn).setOnClickListener(v -> g());
        k(R.id.logout_confirm_btn).setOnClickListener(v -> {
            g();
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
        });
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
