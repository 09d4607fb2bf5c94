/*
 * Binds HomeToolBarBean items into the layout given to the constructor, which must contain
 * tool_icon and tool_title. A tap on a cell passes the bound bean to ToolBarClickListener.
 */
package com.tordabex.home.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.loadodo.tkhelper.R;
import com.tordabex.home.bean.HomeToolBarBean;

/**
 * Home tool-bar cell: icon and title; a tap reports the tool.
 */
public class HomeToolBarAdapter extends BaseQuickAdapter<HomeToolBarBean, BaseViewHolder> {
    private ToolBarClickListener listener;

    public HomeToolBarAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, HomeToolBarBean item) {
        // getIcon is used as a drawable resource id.
        helper.<ImageView>getView(R.id.tool_icon).setImageResource(item.getIcon());
        helper.<TextView>getView(R.id.tool_title).setText(item.getFunName());
        // Set on every bind, so recycled cells report the tool they now show; without a listener,
        // taps do nothing.
        helper.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onToolClick(item);
            }
        });
    }

    public void setListener(ToolBarClickListener listener) {
        this.listener = listener;
    }

    public interface ToolBarClickListener {
        void onToolClick(HomeToolBarBean bean);
    }
}
