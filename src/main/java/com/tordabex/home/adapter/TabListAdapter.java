/*
 * Draws tab titles whose look follows each TabTitleBean's isSelect. A selected tab shows its
 * underline image and a darker 16sp title. Other tabs hide the image and use a lighter colour at
 * 14sp. A tap reports the layout position to the TabClickListener; changing the beans' selection
 * and refreshing is left to the caller.
 */
package com.tordabex.home.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tordabex.home.bean.TabTitleBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.loadodo.tkhelper.R;

public class TabListAdapter extends BaseQuickAdapter<TabTitleBean, BaseViewHolder> {
    public TabListAdapter() {
        super(R.layout.tab_item);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, TabTitleBean item) {
        TextView tab_title = helper.getView(R.id.tab_title);
        ImageView tab_img = helper.getView(R.id.tab_img);
        tab_title.setText(item.getTitle());

        if (item.isSelect()) {
            tab_img.setVisibility(View.VISIBLE);
            tab_img.setImageResource(R.drawable.tab_text_bot_view_new);
            tab_title.setTextColor(Color.parseColor("#2D3645"));
            // setTextSize(float) works in sp units, so both 16 and 14 scale with the user's
            // font-size setting.
            tab_title.setTextSize(16);
        } else {
            // INVISIBLE rather than GONE keeps the image's space, so switching the selection does
            // not change the tab's height.
            tab_img.setVisibility(View.INVISIBLE);
            tab_title.setTextColor(Color.parseColor("#6D7D92"));
            tab_title.setTextSize(14);
        }
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time through getLayoutPosition, so it matches the
                // order currently on screen.
                listener.onTabClick(helper.getLayoutPosition());
            }
        });
    }

    private TabClickListener listener;

    public void setListener(TabClickListener listener) {
        this.listener = listener;
    }

    public interface TabClickListener {
        void onTabClick(int position);
    }
}
