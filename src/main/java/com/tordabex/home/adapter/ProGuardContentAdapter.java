/*
 * Shows each ProGuardContentBean as an icon and a title, in a layout the caller chooses. That
 * layout must contain item_image and item_title, which convert fills from the bean's icon resource
 * id and its name.
 */
package com.tordabex.home.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.tordabex.home.bean.ProGuardContentBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.loadodo.tkhelper.R;

import org.jetbrains.annotations.NotNull;

public class ProGuardContentAdapter extends BaseQuickAdapter<ProGuardContentBean, BaseViewHolder> {
    public ProGuardContentAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, ProGuardContentBean item) {
        ImageView imageView = helper.getView(R.id.item_image);
        TextView textView = helper.getView(R.id.item_title);
        imageView.setImageResource(item.getIconRid());
        textView.setText(item.getFunName());
    }
}
