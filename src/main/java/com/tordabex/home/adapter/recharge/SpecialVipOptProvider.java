/*
 * Binds recharge rows of view type 0 into the special option layout. For a row with a bean,
 * convert copies isSelect into the root's selected state and into a matching colour set, then
 * fills in the name, price and remark. It shows the remark line and the extra badge according to
 * NewRechargeActivity.discountSelected and discRemark. The static flag is read only at bind time,
 * so a row reflects a change of the flag only after it is bound again.
 */
package com.tordabex.home.adapter.recharge;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tordabex.home.NewRechargeActivity;
import com.tordabex.home.Utils.LogUtils;
import com.tordabex.home.Utils.TextStyleUtils;
import com.tordabex.home.bean.multi.LocalMultiRechargeItemBean;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.loadodo.tkhelper.R;

public class SpecialVipOptProvider extends BaseItemProvider<LocalMultiRechargeItemBean, BaseViewHolder> {
    @Override
    public int viewType() {
        return 0;
    }

    @Override
    public int layout() {
        return R.layout.layout_item_vip_opt_special;
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, LocalMultiRechargeItemBean data, int position) {
        RelativeLayout rootLayout = holder.getView(R.id.root);
        TextView headTextView = holder.getView(R.id.tv_title);
        TextView costTextView = holder.getView(R.id.tv_cur_price);
        TextView originTextView = holder.getView(R.id.tv_original_price);
        TextView msgTextview = holder.getView(R.id.tv_desc);
        TextView btnExtraDescTextview = holder.getView(R.id.btn_extra_desc);
        // With no bean the method returns before it touches any view, so a recycled holder keeps
        // what its previous row showed.
        if (data.getData() == null) {
            return;
        }
        rootLayout.setSelected(data.getData().isSelect);
        // All four colours are set in both branches because holders are reused, and a skipped
        // colour would carry over from the last row bound.
        if (data.getData().isSelect()) {
            msgTextview.setTextColor(Color.parseColor("#FF2B3644"));
            costTextView.setTextColor(Color.parseColor("#FFF93939"));
            originTextView.setTextColor(Color.parseColor("#FFA14E4E"));
            btnExtraDescTextview.setTextColor(Color.parseColor("#FF2B3644"));
        } else {
            msgTextview.setTextColor(Color.parseColor("#FFFFFFFF"));
            costTextView.setTextColor(Color.parseColor("#FFFD6262"));
            originTextView.setTextColor(Color.parseColor("#FFF08C8C"));
            btnExtraDescTextview.setTextColor(Color.parseColor("#FFFFFFFF"));
        }

        headTextView.setText(data.getData().getImageSrc());
        msgTextview.setText(data.getData().getName());


        String symbol = data.getData().getSymbol();
        // With discountSelected true, symbol "¥" and cost "9.9" give "¥9.9". With it false,
        // originalPrice is appended instead.
        String costString = symbol + (NewRechargeActivity.discountSelected?data.getData().getCost():data.getData().getOriginalPrice());
        // This layout passes 0.52272725f, where VipOptProvider passes 0.55f with the same symbol
        // argument.
        CharSequence costSpan = TextStyleUtils.scaleText(0.52272725f, costString, symbol);
        costTextView.setText(costSpan);

        CharSequence oriSpan = TextStyleUtils.originalPriceText(data.getData().getRemark());
        originTextView.setText(oriSpan);
        LogUtils.log("disc desc:"+data.getData().getDiscRemark());
        originTextView.setVisibility(NewRechargeActivity.discountSelected?View.VISIBLE:View.INVISIBLE);

        btnExtraDescTextview.setText(data.getData().getDiscRemark());
        // The title is hidden for every special row even though its text was set above.
        // VipOptProvider hides it only when imageSrc is empty.
        headTextView.setVisibility(View.INVISIBLE);

        // TextUtils.isEmpty treats null like an empty string, so a missing discRemark also hides
        // the badge, and INVISIBLE keeps its space.
        if (TextUtils.isEmpty(data.getData().getDiscRemark())) {
            btnExtraDescTextview.setVisibility(View.INVISIBLE);
        } else {
            btnExtraDescTextview.setVisibility(View.VISIBLE);
        }
    }
}
