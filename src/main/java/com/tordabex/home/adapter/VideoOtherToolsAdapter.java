/*
 * Shows tool entries as an icon and a title, in a layout the caller chooses that must hold
 * item_image and item_title. A tap reports only the tool's title to the ToolClickListener, so the
 * listener tells tools apart by their title text and must be set before the first tap.
 */
package com.tordabex.home.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordabex.home.bean.VideoOtherToolsBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.loadodo.tkhelper.R;

import org.jetbrains.annotations.NotNull;

public class VideoOtherToolsAdapter extends BaseQuickAdapter<VideoOtherToolsBean, BaseViewHolder> {
    public VideoOtherToolsAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, VideoOtherToolsBean item) {
        ImageView imageView = helper.getView(R.id.item_image);
        TextView textView = helper.getView(R.id.item_title);
        imageView.setImageResource(item.getIconRid());
        textView.setText(item.getTitle());
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title is the only key passed on, so two tools with the same title look the
                // same to the listener.
                listener.onToolClick(item.getTitle());
            }
        });
    }

    public ToolClickListener listener;

    public void setListener(ToolClickListener listener) {
        this.listener = listener;
    }

    public interface ToolClickListener {
        void onToolClick(String title);
    }
}
