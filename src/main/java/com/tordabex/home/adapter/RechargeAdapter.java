/*
 * Binds each RechargeItemBean to a recharge option row. The row shows a name, a currency symbol,
 * the cost, a struck-through remark, a rank label, a detail text and a selected or unselected
 * frame. Unlike the purchase adapter, it always shows the cost and the remark, with no flag
 * deciding between prices. A tap reports the row's adapter position to the listener, which must be
 * set before any click. Selection is read from the bean and never changed here.
 */
package com.tordabex.home.adapter;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tordabex.home.bean.RechargeItemBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.loadodo.tkhelper.R;

public class RechargeAdapter extends BaseQuickAdapter<RechargeItemBean, BaseViewHolder> {

    public RechargeAdapter(int layoutResId) {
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
        tv_price.setText(item.getCost());
        tv_discount.setText(item.getRemark());
        // The strike-through is added with OR so other paint flags survive. Every row sets it, so
        // recycled views stay consistent.
        tv_discount.setPaintFlags(tv_discount.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        tv_rank.setText(item.getDiscRemark());

        remarkDetail.setText(item.getImageSrc());
        // TextUtils.isEmpty covers both null and empty text. Either one hides the view with GONE,
        // which gives its space to the sibling views.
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
        // Both branches set a background, so a recycled row never keeps the previous item's frame.
        if (item.isSelect) {
            llOption.setBackgroundResource(R.drawable.yes_rechage_select_icon);
        } else {
            llOption.setBackgroundResource(R.drawable.no_rechage_select);
        }
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when tapped, not when bound, so it follows later moves. It
                // can be -1 if the row is being removed.
                listener.onItemClick(helper.getAdapterPosition());
            }
        });


    }

    public RechargeClickListener listener;

    public void setListener(RechargeClickListener listener) {
        this.listener = listener;
    }

    public interface RechargeClickListener {
        void onItemClick(int position);
    }

}
