/*
 * Shows video thumbnails from a list of path or URL strings, using the BaseItemAdapter binding
 * flow. Glide loads each non-empty string into the row's thumbnail view.
 */
package com.tordabex.home.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.loadodo.tkhelper.R;

public class ThumbnailAdapter extends BaseItemAdapter<String> {
    public ThumbnailAdapter(Context context){
        super(context);
    }

    @Override
    public void bindItem(ItemViewHolder holder, int position) {
        // An empty path loads nothing and clears the image a recycled view already holds.
        if (getItem(position).length()>0){
            // Glide.with on the view ties the request to that view, and into replaces any earlier
            // request still pending on the recycled ImageView.
            Glide.with(holder.getView(R.id.iv_thumb_nail)).load(getItem(position)).into((ImageView) holder.getView(R.id.iv_thumb_nail));
        } else {
            Glide.with(holder.getView(R.id.iv_thumb_nail)).clear((ImageView) holder.getView(R.id.iv_thumb_nail));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_video_thumb_nail;
    }
}
