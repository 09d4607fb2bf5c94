/*
 * Builds on BaseItemAdapter to show ScaleTypeItem entries in the item_sacale_type_recycler_view
 * layout. Each entry gets a background drawable looked up from its backgroundId and a title set
 * through the holder's cached TextView lookup.
 */
package com.tordabex.home.adapter;

import android.content.Context;

import com.blankj.utilcode.util.ResourceUtils;
import com.tordabex.home.bean.ScaleTypeItem;
import com.loadodo.tkhelper.R;

public class ScaleTypeAdapter extends BaseItemAdapter<ScaleTypeItem> {

    public ScaleTypeAdapter(Context context){
        super(context);
    }

    @Override
    public void bindItem(ItemViewHolder holder, int position) {
        ScaleTypeItem item = getItem(position);
        holder.getView(R.id.rl_scale_type_bg).setBackground(ResourceUtils.getDrawable(item.backgroundId));
        holder.setText(R.id.tv_scale_type,item.title);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_sacale_type_recycler_view;
    }
}
