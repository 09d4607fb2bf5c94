package com.tordabex.home.dialog;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.loadodo.tkhelper.R;

import per.goweii.anylayer.d_2;

/**
 * Shown when a union-pay order is still unconfirmed; closing it ends the payment flow.
 */
public class PayResultDialog extends d_2 {
    private Runnable closeAction;

    public PayResultDialog(@NonNull Activity activity) {
        super(activity);
        M(R.layout.dialog_pay_result);
        K(false);
        L(false);
    }

    public void setOnCloseAction(Runnable closeAction) {
        this.closeAction = closeAction;
    }

    @Override
    public void w() {
        super.w();
        k(R.id.pay_result_close).setOnClickListener(v -> {
            g();
            if (closeAction != null) {
                closeAction.run();
            }
        });
    }
}
