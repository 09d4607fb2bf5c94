/*
 * Renders payment-method rows from a caller-supplied layout: an icon and label chosen from the
 * payment name, plus a selected look (text colour, background and visible check image per method)
 * or a neutral look with the check hidden. Taps pass the tapped bean to PayModeListener. The
 * adapter never changes isSelect itself, so a new selection appears only after the owner updates
 * the beans and rebinds. The layout must contain the four ids read in convert.
 */
package com.tordabex.home.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tordabex.home.bean.PayModeBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.loadodo.tkhelper.R;

public class NewPayModeAdapter extends BaseQuickAdapter<PayModeBean, BaseViewHolder> {
    public NewPayModeAdapter(int layoutResId) {
        super(layoutResId);

    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, PayModeBean paymode) {

        ImageView payModeIcon = baseViewHolder.getView(R.id.pay_mode_icon);
        TextView payModeText = baseViewHolder.getView(R.id.pay_mode_text);
        View payBgView = baseViewHolder.getView(R.id.pay_bg_view);
        ImageView checkIcon = baseViewHolder.getView(R.id.check_icon);

        // Only the two literal names set an icon and a label. Any other name leaves the recycled
        // row's previous icon and text, and a null name throws NullPointerException in the string
        // switch.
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


        if (paymode.isSelect) {
            // Every selected name other than 微信 gets the second style, including names the switch
            // above did not recognise.
            if (paymode.getPaymentName().equals("微信")) {
                payModeText.setTextColor(Color.parseColor("#42B736"));
                payBgView.setBackgroundResource(R.drawable.bg_1296db_weixin_yse_5);
                checkIcon.setImageResource(R.drawable.weixin_select_icon);
            } else {
                payModeText.setTextColor(Color.parseColor("#1296DB"));
                payBgView.setBackgroundResource(R.drawable.bg_1296db_zfb_yse_5);
                checkIcon.setImageResource(R.drawable.zhifubao_select_icon);
            }
            checkIcon.setVisibility(View.VISIBLE);
        } else {
            payBgView.setBackgroundResource(R.drawable.bg_ffffff_8);
            payModeText.setTextColor(Color.parseColor("#2B3644"));
            checkIcon.setVisibility(View.GONE);
        }
        // setTextSize(float) takes scaled pixels, so this is 14sp on every bind.
        payModeText.setTextSize(14);
        // The listener must be set before the first tap, because it is called without a check.
        baseViewHolder.itemView.setOnClickListener(view -> {
            listener.onPayModeClick(paymode);

        });
    }


    public interface PayModeListener {
        void onPayModeClick(PayModeBean paymode);
    }

    public PayModeListener listener;

    public void setListener(PayModeListener listener) {
        this.listener = listener;
    }
}
