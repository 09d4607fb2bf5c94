/*
 * Binds each RechargeItemBean to one purchase option row. The row shows a name, a currency symbol,
 * a price, a struck-through remark, a rank label, a detail text and a selected or unselected
 * frame. Which price appears depends on the static PurchaseVipActivity.redEnvelopeEnabled flag.
 * The flag is read on every bind, so a change to it only shows once the rows are rebound. A tap
 * passes the row's adapter position to the listener, which must be set before the first click.
 */
package com.tordabex.home.adapter;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tordabex.home.PurchaseVipActivity;
import com.tordabex.home.bean.RechargeItemBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.loadodo.tkhelper.R;

public class PurchaseRechargeAdapter extends BaseQuickAdapter<RechargeItemBean, BaseViewHolder> {

    public PurchaseRechargeAdapter(int layoutResId) {
        super(layoutResId);

    }

    @Override
    protected void convert(@NonNull final BaseViewHolder helper, RechargeItemBean item) {
        TextView tv_name = helper.getView(R.id.tv_recharge_name);
        TextView tv_price = helper.getView(R.id.tv_recharge_price);
        TextView tv_discount = helper.getView(R.id.tv_recharge_discount);
        TextView tv_rank = helper.getView(R.id.tv_recharge_rank);
        LinearLayout llOption = helper.getView(R.id.ll_vip_option);
        TextView remarkDetail = helper.getView(R.id.iv_recharge_discount_detail);
        TextView tvSymbol = helper.getView(R.id.cost_symbol);
        tv_name.setText(item.getName());
        tvSymbol.setText(item.getSymbol());

        // With the flag off, the original price is shown and the struck-through text is hidden
        // with INVISIBLE, which keeps its space. With the flag on, the cost and the struck-through
        // remark are both shown.
        if (!PurchaseVipActivity.redEnvelopeEnabled)
        {
            tv_price.setText(item.getOriginalPrice());
            tv_discount.setVisibility(View.INVISIBLE);
        }
        else
        {
            tv_price.setText(item.getCost());
            tv_discount.setVisibility(View.VISIBLE);
        }

        tv_discount.setText(item.getRemark());
        // OR-ing the flag keeps the existing paint flags. Every row of this layout sets it, so a
        // recycled view is never left without it.
        tv_discount.setPaintFlags(tv_discount.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        tv_rank.setText(item.getDiscRemark());

        // The detail and rank views are shown only when their text is non-empty. TextUtils.isEmpty
        // treats null the same as empty, so a null value leaves the view GONE.
        remarkDetail.setText(item.getImageSrc());
        if (!TextUtils.isEmpty(item.getImageSrc())) {
            remarkDetail.setVisibility(View.VISIBLE);
        } else {
            remarkDetail.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(item.getDiscRemark())) {
            tv_rank.setVisibility(View.VISIBLE);
        } else {
            tv_rank.setVisibility(View.GONE);
        }
        // The frame follows the bean's isSelect field. This adapter never changes that field, so
        // the caller must update the beans and refresh.
        if (item.isSelect) {
            llOption.setBackgroundResource(R.drawable.yes_rechage_select_icon);
        } else {
            llOption.setBackgroundResource(R.drawable.no_rechage_select);
        }
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so it reflects moves made since binding. It
                // can be NO_POSITION (-1) while the row is being removed.
                listener.onItemClick(helper.getAdapterPosition());
            }
        });


    }

    public PurchaseRechargeClickListener listener;

    public void setListener(PurchaseRechargeClickListener listener) {
        this.listener = listener;
    }

    public interface PurchaseRechargeClickListener {
        void onItemClick(int position);
    }

}
