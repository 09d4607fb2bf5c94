/*
 * A modal notice that closes only through its close button, because outside taps and back are
 * disabled. That button dismisses the dialog and then runs the optional action the caller set.
 */
package com.tordabex.home.dialog;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.loadodo.tkhelper.R;

import per.goweii.anylayer.DialogLayer;

/**
 * Shown when a union-pay order is still unconfirmed; closing it ends the payment flow.
 */
public class PayResultDialog extends DialogLayer {
    /**
     * May stay null, in which case closing only dismisses the dialog.
     */
    private Runnable closeAction;

    public PayResultDialog(@NonNull Activity activity) {
        super(activity);
        contentView(R.layout.dialog_pay_result);
        cancelableOnTouchOutside(false);
        cancelableOnClickKeyBack(false);
    }

    public void setOnCloseAction(Runnable closeAction) {
        this.closeAction = closeAction;
    }

    @Override
    public void onAttach() {
        super.onAttach();
        getView(R.id.pay_result_close).setOnClickListener(v -> {
            dismiss();
            if (closeAction != null) {
                closeAction.run();
            }
        });
    }
}
