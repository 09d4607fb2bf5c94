/*
 * A two-button failure dialog. Retry dismisses and then calls the retry listener, while close only
 * dismisses. setRetryListener and showDialog are aliases for setOnRetryListener and show, so
 * either name works.
 */
package com.tordabex.home.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.loadodo.tkhelper.R;

import per.goweii.anylayer.DialogLayer;

/**
 * Shown when a payment did not go through; retry starts the order again.
 */
public class PurchaseFailDialog extends DialogLayer {
    private OnRetryListener retryListener;

    public PurchaseFailDialog(@NonNull Context context) {
        super(context);
        contentView(R.layout.dialog_purchase_fail);
    }

    public void setOnRetryListener(OnRetryListener listener) {
        this.retryListener = listener;
    }

    public void setRetryListener(OnRetryListener listener) {
        setOnRetryListener(listener);
    }

    public void showDialog() {
        show();
    }

    @Override
    public void onAttach() {
        super.onAttach();
        getView(R.id.purchase_fail_retry).setOnClickListener(v -> {
            // Dismissed before onRetry runs, so if the retry shows this dialog again, the previous
            // one is already gone. With no listener set, retry acts just like close.
            dismiss();
            if (retryListener != null) {
                retryListener.onRetry();
            }
        });
        getView(R.id.purchase_fail_close).setOnClickListener(v -> dismiss());
    }

    public interface OnRetryListener {
        void onRetry();
    }
}
