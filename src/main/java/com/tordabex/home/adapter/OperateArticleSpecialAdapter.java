/*
 * Shows special-topic entries as rows with a Glide-loaded image and a title, and passes the tapped
 * bean to SpecialClickListener. The adapter only displays data; the listener decides what a tap
 * opens. setListener must be called before any tap, because the handler calls the listener
 * directly.
 */
package com.tordabex.home.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tordabex.home.bean.SpecialTitleBean;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.loadodo.tkhelper.R;

public class OperateArticleSpecialAdapter extends BaseQuickAdapter<SpecialTitleBean, BaseViewHolder> {

    public OperateArticleSpecialAdapter() {
        super(R.layout.operate_special_title_item);

    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, SpecialTitleBean special) {
        ImageView specialIcon = baseViewHolder.getView(R.id.special_icon);
        TextView specialTitle = baseViewHolder.getView(R.id.special_title);

        Glide.with(mContext).load(special.getImageUrl()).into(specialIcon);
        specialTitle.setText(special.getTitle());

        // The listener is captured at tap time, not at bind time, so setting it after binding
        // still takes effect.
        baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSpecialClick(special);
            }
        });

    }


    public interface SpecialClickListener {
        void onSpecialClick(SpecialTitleBean special);
    }

    private SpecialClickListener listener;

    public void setListener(SpecialClickListener listener) {
        this.listener = listener;
    }
}
