/*
 * Binds each FeedBackBean into item_feed_back, showing its text and a check icon chosen by
 * isSelect, and forwards row taps to ItemClickListener. The adapter changes no state itself. The
 * listener must update the bean and notify the adapter before the icon redraws.
 */
package com.tordabex.home.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tordabex.home.bean.FeedBackBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.loadodo.tkhelper.R;

/**
 * Choices of the rating dialog; a tap is handed to the listener, which toggles the choice.
 */
public class FeedBackAdapter extends BaseQuickAdapter<FeedBackBean, BaseViewHolder> {
    /**
     * Whether the QQ-group row has been inserted under the network choice.
     */
    public boolean groupItemAdded;
    private ItemClickListener itemClickListener;

    public FeedBackAdapter() {
        super(R.layout.item_feed_back);
    }

    /**
     * This overloads the base class's setOnItemClickListener by parameter type; taps go through
     * this adapter's own ItemClickListener.
     */
    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, FeedBackBean item) {
        TextView text = helper.getView(R.id.tv_feedback);
        ImageView check = helper.getView(R.id.iv_feedback_check);
        text.setText(item.getText());
        // The icon reflects isSelect only as of this bind.
        check.setImageResource(item.isSelect() ? R.drawable.feedback_check_yes : R.drawable.feedback_check_no);
        // Set per bind, so a recycled row reports the bean it currently shows.
        helper.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(item);
            }
        });
    }

    public interface ItemClickListener {
        void onItemClick(FeedBackBean item);
    }
}
