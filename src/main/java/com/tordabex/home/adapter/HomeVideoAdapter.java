/*
 * Binds HomeVideoBean tiles into the constructor's layout, with an icon, a title and an optional
 * hot badge. Taps are reported as a position in the adapter's data.
 */
package com.tordabex.home.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.loadodo.tkhelper.R;
import com.tordabex.home.bean.HomeVideoBean;

import org.jetbrains.annotations.NotNull;

/** The tiles of the video tools tab; a tap reports the tile's position. */
public class HomeVideoAdapter extends BaseQuickAdapter<HomeVideoBean, BaseViewHolder> {
    private OnHomeItemClickListener listener;

    public HomeVideoAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, HomeVideoBean item) {
        ImageView icon = helper.getView(R.id.item_image);
        TextView title = helper.getView(R.id.item_title);
        icon.setImageResource(item.iconRid);
        title.setText(item.title);
        // GONE rather than INVISIBLE, so a tile without the badge leaves no gap for it.
        helper.getView(R.id.item_hot).setVisibility(item.isShowHotIcon ? View.VISIBLE : View.GONE);
        helper.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The position is looked up at click time with indexOf, which returns the first
                // element equal to item, so two equal beans both report the first one's index.
                listener.onHomeItemClick(getData().indexOf(item));
            }
        });
    }

    public void setOnHomeItemClickListener(OnHomeItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnHomeItemClickListener {
        void onHomeItemClick(int position);
    }
}
