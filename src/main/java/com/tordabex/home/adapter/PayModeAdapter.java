/*
 * Renders payment-method rows in one of two modes, fixed when the adapter is built. With no
 * recharge item, a row shows an icon, a label and a select or unselect image, and registers no
 * click handling. With a recharge item, the row uses radio buttons and extra panels whose
 * visibility depends on the payment name and payMode, and user choices reach PayModeChoiceListener
 * as the bean plus a sub flag. isSelect and isSub are only read here, so the listener's owner
 * updates the beans and rebinds. The layout must match the branch, because check_icon is read as
 * an ImageView in one branch and as a RadioButton in the other.
 */
package com.tordabex.home.adapter;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tordabex.home.bean.PayModeBean;
import com.tordabex.home.bean.RechargeItemBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.loadodo.tkhelper.R;

public class PayModeAdapter extends BaseQuickAdapter<PayModeBean, BaseViewHolder> {
    /**
     * Null selects the simple branch. Otherwise this item supplies the description texts and
     * enables the radio and panel handling.
     */
    public RechargeItemBean rechargeItem = null;
    /**
     * Only the 支付宝 row reads this value, and only when rechargeItem is set. With 1 the row shows a
     * single radio, with 2 it also shows append_part, and with 3 the choice moves to the sub and
     * consume radios in pay_mix. Other values change no visibility.
     */
    public int payMode;

    public PayModeAdapter(int layoutResId, RechargeItemBean rechargeItem, int payMode) {
        super(layoutResId);
        this.rechargeItem = rechargeItem;
        this.payMode = payMode;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, PayModeBean paymode) {

        ImageView payModeIcon = baseViewHolder.getView(R.id.pay_mode_icon);
        TextView payModeText = baseViewHolder.getView(R.id.pay_mode_text);

        if (rechargeItem == null) {
            // getView casts generically, so if this id is not an ImageView the cast fails with
            // ClassCastException.
            ImageView checkIcon = baseViewHolder.getView(R.id.check_icon);

            switch (paymode.getPaymentName()) {
                case "微信":
                    payModeIcon.setImageResource(R.drawable.wx_pay_icon);
                    payModeText.setText("微信");
                    break;

                case "支付宝":
                    payModeIcon.setImageResource(R.drawable.ali_pay);
                    payModeText.setText("支付宝");
                    break;
                default:
                    break;
            }

            if (paymode.isSelect) {
                checkIcon.setImageResource(R.drawable.pay_mode_select);
            } else {
                checkIcon.setImageResource(R.drawable.pay_mode_no_select);
            }
        } else {
            RadioButton checkIcon = baseViewHolder.getView(R.id.check_icon);
            RadioButton subBtn = baseViewHolder.getView(R.id.sub_btn);
            RadioButton consumeBtn = baseViewHolder.getView(R.id.consume_btn);
            TextView subDescription = baseViewHolder.getView(R.id.sub_description);
            TextView subDescription2 = baseViewHolder.getView(R.id.sub_description_2);
            TextView consumeDescription = baseViewHolder.getView(R.id.consume_description);

            // Both sub descriptions show tip2. The consume text joins the name, two spaces, the
            // symbol and the cost, so name "Month", symbol "¥" and cost 30 give "Month  ¥30".
            subDescription.setText(rechargeItem.getTip2());
            subDescription2.setText(rechargeItem.getTip2());
            consumeDescription.setText(rechargeItem.getName() + "  " + rechargeItem.getSymbol() + rechargeItem.getCost());

            LinearLayout appendPart = baseViewHolder.getView(R.id.append_part);
            RelativeLayout payMix = baseViewHolder.getView(R.id.pay_mix);
            RelativeLayout appendPart2 = baseViewHolder.getView(R.id.append_part_2);
            RelativeLayout appendPart3 = baseViewHolder.getView(R.id.append_part_3);
            RelativeLayout choosePart = baseViewHolder.getView(R.id.choose_part);

            // The 微信 row always uses the single radio and hides both extra panels, whatever
            // payMode is.
            if (paymode.paymentName.equals("微信")) {

                payModeIcon.setImageResource(R.drawable.wx_pay_icon);
                payModeText.setText("微信");

                checkIcon.setVisibility(View.VISIBLE);
                appendPart.setVisibility(View.GONE);
                payMix.setVisibility(View.GONE);

                if (paymode.isSelect) {
                    checkIcon.setChecked(true);
                } else {
                    checkIcon.setChecked(false);
                }
            }

            if (paymode.paymentName.equals("支付宝")) {
                switch (payMode) {
                    case 1:
                        checkIcon.setVisibility(View.VISIBLE);

                        if (paymode.isSelect) {
                            checkIcon.setChecked(true);
                        } else {
                            checkIcon.setChecked(false);
                        }

                        appendPart.setVisibility(View.GONE);
                        payMix.setVisibility(View.GONE);
                        break;

                    case 2:
                        checkIcon.setVisibility(View.VISIBLE);
                        appendPart.setVisibility(View.VISIBLE);
                        payMix.setVisibility(View.GONE);

                        if (paymode.isSelect) {
                            checkIcon.setChecked(true);
                        } else {
                            checkIcon.setChecked(false);
                        }
                        break;

                    // Mode 3 hides the single radio. For a selected bean, isSub picks which radio
                    // is on, so isSub true checks sub and clears consume. An unselected bean
                    // clears both.
                    case 3:
                        checkIcon.setVisibility(View.GONE);
                        appendPart.setVisibility(View.GONE);
                        payMix.setVisibility(View.VISIBLE);

                        if (paymode.isSelect) {
                            subBtn.setChecked(paymode.isSub);
                            consumeBtn.setChecked(!paymode.isSub);
                        } else {
                            subBtn.setChecked(false);
                            consumeBtn.setChecked(false);
                        }
                        break;
                    default:
                        break;
                }
            }

            // setChecked during a later bind fires the listener still attached from the previous
            // bind. The isPressed guard reports only real touches, and only a change to checked is
            // reported, never unchecking.
            checkIcon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (!buttonView.isPressed()) {
                        return;
                    }
                    if (isChecked) {
                        listener.onPayModeChosen(paymode, false);
                    }
                }
            });

            // Of the radios, only this one reports sub as true. consumeBtn reports false for the
            // same bean.
            subBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (!buttonView.isPressed()) {
                        return;
                    }
                    if (isChecked) {
                        listener.onPayModeChosen(paymode, true);
                    }
                }
            });

            consumeBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (!buttonView.isPressed()) {
                        return;
                    }
                    if (isChecked) {
                        listener.onPayModeChosen(paymode, false);
                    }
                }
            });

            // A 微信 row always reports. Other rows report only when payMode is below 3, because in
            // mode 3 the choice is made through the sub and consume parts.
            choosePart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (paymode.getPaymentName().equals("微信") || payMode < 3) {
                        listener.onPayModeChosen(paymode, false);
                    }
                }
            });

            // append_part is visible only on the 支付宝 row in mode 2, and the tap reports only in
            // that mode.
            appendPart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (payMode == 2) {
                        listener.onPayModeChosen(paymode, false);
                    }
                }
            });

            // These two panels mirror subBtn and consumeBtn in mode 3, reporting sub true and
            // false, and they do nothing in any other mode.
            appendPart2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (payMode == 3) {
                        listener.onPayModeChosen(paymode, true);
                    }
                }
            });

            appendPart3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (payMode == 3) {
                        listener.onPayModeChosen(paymode, false);
                    }
                }
            });
        }
    }

    /**
     * sub is true only from subBtn or append_part_2. Every other path reports false.
     */
    public interface PayModeChoiceListener {
        void onPayModeChosen(PayModeBean paymode, boolean sub);
    }

    /**
     * Must be set before any user input in the recharge-item branch. The simple branch never calls
     * it.
     */
    public PayModeChoiceListener listener;

    public void setListener(PayModeChoiceListener listener) {
        this.listener = listener;
    }
}
