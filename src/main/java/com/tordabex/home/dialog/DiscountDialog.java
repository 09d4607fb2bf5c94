/*
 * A dialog the user can leave only through its two buttons, because outside taps and the back key
 * are both disabled. Each button dismisses the dialog first and then tells the listener. The
 * static show wires buy to the VIP centre and close to nothing. refresh lets a caller close the
 * offer after the user has become VIP.
 */
package com.tordabex.home.dialog;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.tordabex.home.RechargeActivity;
import com.tordabex.home.Utils.TkConfigUtils;
import com.loadodo.tkhelper.R;

import per.goweii.anylayer.DialogLayer;

/**
 * The "open VIP at a discount" offer shown by other screens; buying opens the VIP centre.
 */
public class DiscountDialog extends DialogLayer {
    private DiscountListener listener;

    public DiscountDialog(@NonNull Activity activity) {
        super(activity);
        contentView(R.layout.dialog_discount);
        // With both cancel routes off, the offer closes only by a button, by refresh, or by code
        // calling dismiss.
        cancelableOnTouchOutside(false);
        cancelableOnClickKeyBack(false);
    }

    /**
     * Shows the offer with buying leading to the VIP centre.
     */
    public static void show(Activity activity) {
        DiscountDialog dialog = new DiscountDialog(activity);
        dialog.setListener(new DiscountListener() {
            @Override
            public void onBuy() {
                RechargeActivity.launch(activity);
            }

            @Override
            public void onClose() {
            }
        });
        dialog.show();
    }

    public void setListener(DiscountListener listener) {
        this.listener = listener;
    }

    /**
     * Called after the user info was reloaded: a user who is VIP now no longer needs the offer.
     */
    public void refresh() {
        // The isShow check avoids dismissing a dialog that is not on screen; only status 1 closes
        // it.
        if (TkConfigUtils.getVipStatus() == 1 && isShow()) {
            dismiss();
        }
    }

    @Override
    public void onAttach() {
        super.onAttach();
        // Views are looked up in onAttach, after the layout is in place. With no listener set,
        // either button only closes the dialog.
        getView(R.id.discount_buy_btn).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onBuy();
            }
        });
        getView(R.id.discount_close_btn).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onClose();
            }
        });
    }

    public interface DiscountListener {
        void onBuy();

        void onClose();
    }
}
