/*
 * Renders a payment-method row in a fixed layout, setting a label from the payment name and a
 * check image: a green or blue tick when selected, depending on the name, and an empty check
 * otherwise. It registers no click handling, so selection changes and rebinding are left to the
 * code that owns the adapter.
 */
package com.tordabex.home.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tordabex.home.bean.PayModeBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.loadodo.tkhelper.R;

public class NewPayModeAdapter2 extends BaseQuickAdapter<PayModeBean, BaseViewHolder> {
    public NewPayModeAdapter2() {
        super(R.layout.layout_item_pay_mode);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, PayModeBean paymode) {

        ImageView ivSelected = baseViewHolder.getView(R.id.checkbox);
        TextView tvPayMode = baseViewHolder.getView(R.id.tv_pay_mode);

        // Unrecognised names leave the recycled label unchanged.
        switch (paymode.getPaymentName()) {
            case "微信":
                tvPayMode.setText("微信支付");
                break;

            case "支付宝":
                tvPayMode.setText("支付宝支付");
                break;
            default:
                break;
        }

        if (paymode.isSelect) {
            // A selected 微信 row gets the green tick, and every other selected name gets the blue
            // one.
            if ("微信".equals(paymode.getPaymentName())) {
                ivSelected.setImageResource(R.drawable.check_yes_green);
            } else {
                ivSelected.setImageResource(R.drawable.check_yes_blue);
            }
        } else {
            ivSelected.setImageResource(R.drawable.check_no);
        }
    }
}
