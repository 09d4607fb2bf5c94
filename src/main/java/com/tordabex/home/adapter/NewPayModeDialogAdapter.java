/*
 * Renders payment-method rows for a caller-supplied layout, choosing icon and label from the
 * payment name and one of two check images from isSelect. Taps hand the bean to
 * PayModeDialogListener, and the adapter leaves isSelect unchanged, so the owner must update the
 * beans and rebind to move the selection. The layout must provide every id read in convert,
 * including pay_bg_view.
 */
package com.tordabex.home.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tordabex.home.bean.PayModeBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.loadodo.tkhelper.R;

public class NewPayModeDialogAdapter extends BaseQuickAdapter<PayModeBean, BaseViewHolder> {
    public NewPayModeDialogAdapter(int layoutResId) {
        super(layoutResId);

    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, PayModeBean paymode) {

        ImageView payModeIcon = baseViewHolder.getView(R.id.pay_mode_icon);
        TextView payModeText = baseViewHolder.getView(R.id.pay_mode_text);
        View payBgView = baseViewHolder.getView(R.id.pay_bg_view);
        ImageView checkIcon = baseViewHolder.getView(R.id.check_icon);

        // Only the two literal names are styled. Other names keep whatever the recycled row
        // showed, and a null name throws in the switch.
        switch (paymode.getPaymentName()) {
            case "微信":
                payModeIcon.setImageResource(R.drawable.weixin_pay_icon);
                payModeText.setText("微信支付");
                break;

            case "支付宝":
                payModeIcon.setImageResource(R.drawable.ali_pay);
                payModeText.setText("支付宝支付");
                break;
            default:
                break;
        }

        // Unlike NewPayModeAdapter, the selected image is the same for every method, and the check
        // stays visible in both states.
        if (paymode.isSelect) {
            checkIcon.setImageResource(R.drawable.pay_mode_yes_select);
        } else {
            checkIcon.setImageResource(R.drawable.new_pay_mode_select);
        }
        // setListener must run before the first tap.
        baseViewHolder.itemView.setOnClickListener(view -> {
            listener.onPayModeClick(paymode);

        });

    }


    public interface PayModeDialogListener {
        void onPayModeClick(PayModeBean paymode);
    }

    public PayModeDialogListener listener;

    public void setListener(PayModeDialogListener listener) {
        this.listener = listener;
    }
}
