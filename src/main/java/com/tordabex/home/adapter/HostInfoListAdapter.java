/*
 * Binds HostInfoBean rows into the constructor's layout. The rank comes from the row's adapter
 * position, the counts go through NumberFormatUtils, and the avatar is loaded by Glide with a
 * placeholder. The adapter also adds a scroll listener to the RecyclerView it is attached to, so
 * OnHostClickListener learns when the user starts dragging the list as well as about row taps.
 */
package com.tordabex.home.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.loadodo.tkhelper.R;
import com.tordabex.home.Utils.NumberFormatUtils;
import com.tordabex.home.bean.HostInfoBean;

/**
 * Host ranking row: rank, avatar, nickname, followers and video count. A tap reports the host; a
 * drag of the list reports a touch.
 */
public class HostInfoListAdapter extends BaseQuickAdapter<HostInfoBean, BaseViewHolder> {
    private OnHostClickListener listener;

    public HostInfoListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, HostInfoBean item) {
        // The rank is position plus one, so the first row shows "1"; it is fixed at bind time.
        helper.<TextView>getView(R.id.host_rank_tv).setText(String.valueOf(helper.getAdapterPosition() + 1));
        helper.<TextView>getView(R.id.host_name_tv).setText(item.getNickname());
        helper.<TextView>getView(R.id.host_followers_tv).setText(NumberFormatUtils.format(item.getFollowers()));
        helper.<TextView>getView(R.id.host_videos_tv).setText(NumberFormatUtils.format(item.getAllVideoCount()));
        // vip_use is shown while the avatar loads.
        Glide.with(mContext).load(item.getAvatarUrl()).placeholder(R.drawable.vip_use)
                .into(helper.<ImageView>getView(R.id.host_avatar_iv));
        helper.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // Passes the bean bound to this row at its latest bind.
                listener.onHostClick(item);
            }
        });
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Added each time the adapter is attached to a RecyclerView; the listener field is read
        // when the state changes, so it may be set later.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
                // Only SCROLL_STATE_DRAGGING counts, so flings and programmatic scrolls are not
                // reported; the call comes once per drag start and always with true.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING && listener != null) {
                    listener.onListTouched(true);
                }
            }
        });
    }

    public void setOnHostClickListener(OnHostClickListener listener) {
        this.listener = listener;
    }

    public interface OnHostClickListener {
        void onListTouched(boolean flag);

        void onHostClick(HostInfoBean hostInfoBean);
    }
}
