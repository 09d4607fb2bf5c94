/*
 * Shows the same beans as icon-and-text cells in a fixed layout and highlights at most one of
 * them. selectedPosition holds the highlighted position, with -1 meaning none. setSelectedPosition
 * stores the new value and rebinds all rows, so the old highlight is cleared and the new one
 * drawn.
 */
package com.tordabex.home.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tordabex.home.bean.ProGuardContentBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.loadodo.tkhelper.R;

public class ProGuardContentAdapter2 extends BaseQuickAdapter<ProGuardContentBean, BaseViewHolder> {
    /**
     * The default of -1 never equals a real adapter position, so no cell is highlighted until a
     * position is set.
     */
    private int selectedPosition = -1;

    public ProGuardContentAdapter2() {
        super(R.layout.layout_item_privilege);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, ProGuardContentBean item) {
        RelativeLayout rl_parent_background = helper.getView(R.id.root);
        ImageView imageView = helper.getView(R.id.icon);
        TextView textView = helper.getView(R.id.tv_desc);

        // The background is set in both branches because views are recycled. Clearing it stops a
        // reused cell from keeping an earlier highlight.
        if (helper.getAdapterPosition() == selectedPosition) {
            rl_parent_background.setBackgroundResource(R.drawable.bg_circle_white);
        } else {
            rl_parent_background.setBackground(null);
        }
        imageView.setImageResource(item.getIconRid());
        textView.setText(item.getFunName());
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }
}
