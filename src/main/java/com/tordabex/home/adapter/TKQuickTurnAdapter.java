/*
 * Shows shortcut entries, each with an icon and a title. The entry whose title equals the literal
 * compared below acts as an add entry. A tap sends that entry to onAddClick and any other entry to
 * onItemClick. A long press on any other entry reports it with its layout position and consumes
 * the event; on the add entry it is not consumed. The title of the last position gets a different
 * colour from the others.
 */
package com.tordabex.home.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tordabex.home.bean.TKQuickTurnBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.loadodo.tkhelper.R;

public class TKQuickTurnAdapter extends BaseQuickAdapter<TKQuickTurnBean, BaseViewHolder> {
    @Override
    protected void convert(@NonNull BaseViewHolder helper, TKQuickTurnBean item) {
        ImageView iconImg = helper.getView(R.id.item_app_icon);
        TextView titleText = helper.getView(R.id.item_app_name);
        titleText.setText(item.getTitleName());
        iconImg.setImageResource(item.getIcon());
        helper.itemView.setOnClickListener(v -> {
            // The title text alone decides the role, so an entry with any other title, even a
            // localised one, is treated as a normal item.
            if (item.getTitleName().equals("添加")) {
                listener.onAddClick(item);
            } else {
                listener.onItemClick(item);
            }

        });
        helper.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!item.getTitleName().equals("添加")){
                    listener.onItemLongClick(item, helper.getLayoutPosition());
                    // Returning true consumes the long press, so it does not also produce a click.
                    return true;
                }
                return false;
            }
        });

        // Both branches set the colour, so recycled views are reset. For example, with 5 items
        // only position 4 gets the first colour and positions 0 to 3 get the second.
        if (helper.getAdapterPosition()==mData.size()-1){
            titleText.setTextColor(Color.parseColor("#2B9AEF"));
        }else {
            titleText.setTextColor(Color.parseColor("#2B3644"));
        }

    }

    public TKQuickTurnAdapter() {
        super(R.layout.item_tk_quick_turn);
    }

    public interface TKQuickTurnListener {
        void onItemLongClick(TKQuickTurnBean bean, int position);

        void onItemClick(TKQuickTurnBean bean);

        void onAddClick(TKQuickTurnBean bean);
    }

    private TKQuickTurnListener listener;

    public void setListener(TKQuickTurnListener listener) {
        this.listener = listener;
    }
}
