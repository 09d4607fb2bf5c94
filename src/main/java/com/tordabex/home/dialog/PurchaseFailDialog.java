package com.tordabex.home.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.loadodo.tkhelper.R;

import per.goweii.anylayer.d_2;

/**
 * Shown when a payment did not go through; retry starts the order again.
 */
public class PurchaseFailDialog extends d_2 {
    private OnRetryListener retryListener;

    public PurchaseFailDialog(@NonNull Context context) {
        super(context);
        M(R.layout.dialog_purchase_fail);
    }

    public void setOnRetryListener(OnRetryListener listener) {
        this.retryListener = listener;
    }

    public void setRetryListener(OnRetryListener listener) {
        setOnRetryListener(listener);
    }

    public void showDialog() {
        y();
    }

    @Override
    public void w() {
        super.w();
        k(R.id.purchase_fail_retry).setOnClickListener(v -> {
            g();
            if (retryListener != null) {
                retryListener.onRetry();
            }
        });
        k(R.id.purchase_fail_close).setOnClickListener(v -> g());
    }

    public interface OnRetryListener {
        void onRetry();
    }
}
