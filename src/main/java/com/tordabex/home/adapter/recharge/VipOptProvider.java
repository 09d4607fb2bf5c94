/*
 * Binds recharge rows of view type 1 into the regular option layout. Like SpecialVipOptProvider,
 * it skips rows without a bean, fills in the name, price and remark, and drives the remark line
 * and extra badge from discountSelected and discRemark. Unlike that provider, it sets no text
 * colours and shows the title whenever imageSrc is non-empty.
 */
package com.tordabex.home.adapter.recharge;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tordabex.home.NewRechargeActivity;
import com.tordabex.home.Utils.LogUtils;
import com.tordabex.home.Utils.TextStyleUtils;
import com.tordabex.home.bean.multi.LocalMultiRechargeItemBean;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.loadodo.tkhelper.R;

public class VipOptProvider extends BaseItemProvider<LocalMultiRechargeItemBean, BaseViewHolder> {
    @Override
    public int viewType() {
        return 1;
    }

    @Override
    public int layout() {
        return R.layout.layout_item_vip_opt;
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, LocalMultiRechargeItemBean data, int position) {
        LinearLayout rootLayout = holder.getView(R.id.root);
        TextView headTextView = holder.getView(R.id.tv_title);
        TextView costTextView = holder.getView(R.id.tv_cur_price);
        TextView originTextView = holder.getView(R.id.tv_original_price);
        TextView msgTextview = holder.getView(R.id.tv_desc);
        TextView btnExtraDescTextview = holder.getView(R.id.btn_extra_desc);
        // Returning early leaves a recycled holder showing its previous row's content.
        if (data.getData() == null) {
            return;
        }
        // Selection shows only through the root's selected state, and no text colour is set in
        // this provider.
        rootLayout.setSelected(data.getData().isSelect);
        headTextView.setText(data.getData().getImageSrc());
        msgTextview.setText(data.getData().getName());

        String symbol = data.getData().getSymbol();
        // The global discountSelected flag picks the cost or the original price, added as-is after the
        // symbol. For example, "¥" and "19.9" give "¥19.9".
        String costString = symbol + (NewRechargeActivity.discountSelected?data.getData().getCost():data.getData().getOriginalPrice());
        // The scale factor differs from the 0.52272725f that the special layout uses.
        CharSequence costSpan = TextStyleUtils.scaleText(0.55f, costString, symbol);
        costTextView.setText(costSpan);

        CharSequence oriSpan = TextStyleUtils.originalPriceText(data.getData().getRemark());
        originTextView.setText(oriSpan);

        LogUtils.log("disc desc:"+data.getData().getDiscRemark());
        // INVISIBLE keeps the space, so the row height does not change when discountSelected flips.
        originTextView.setVisibility(NewRechargeActivity.discountSelected?View.VISIBLE:View.INVISIBLE);

        btnExtraDescTextview.setText(data.getData().getDiscRemark());
        // imageSrc serves as the title text, so a null or empty value makes the title INVISIBLE,
        // which still keeps its space in the row.
        if (TextUtils.isEmpty(data.getData().getImageSrc())) {
            headTextView.setVisibility(View.INVISIBLE);
        } else {
            headTextView.setVisibility(View.VISIBLE);
        }

        // A null or empty discRemark hides the badge in the same way.
        if (TextUtils.isEmpty(data.getData().getDiscRemark())) {
            btnExtraDescTextview.setVisibility(View.INVISIBLE);
        } else {
            btnExtraDescTextview.setVisibility(View.VISIBLE);
        }
    }
}
