/*
 * Lists shared download entries. Each row shows a user line formatted from the user id, the URL, a
 * time and a hot badge. The download button passes the entry's URL to the listener, and the
 * comments view passes the whole entry; both need the listener set before the first tap. The badge
 * appears only when getIfTop() returns 1.
 */
package com.tordabex.home.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tordabex.home.bean.UserShareDownBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.loadodo.tkhelper.R;

public class UserShowAdapter extends BaseQuickAdapter<UserShareDownBean, BaseViewHolder> {
    public UserShowAdapter() {
        super(R.layout.user_show_down_item);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, UserShareDownBean item) {
        TextView userDownloadTxt = helper.getView(R.id.user_download_text);
        TextView downloadBtn = helper.getView(R.id.download_btn);
        TextView downloadUrl = helper.getView(R.id.download_url);
        TextView timeTxt = helper.getView(R.id.time_view);
        ImageView hotView = helper.getView(R.id.hot_icon);
        TextView comments=helper.getView(R.id.comments_item);

        // These handlers capture the item from this bind. Rebinding a recycled row replaces them,
        // so a tap reports the item that row currently shows.
        downloadBtn.setOnClickListener(v -> listener.onDownloadClick(item.getUrl()));
        comments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCommentClick(item);
            }
        });

        // The user_download_text string must take a format argument, which getString fills with
        // the user id.
        userDownloadTxt.setText(mContext.getString(R.string.user_download_text, item.getUserId()));
        downloadUrl.setText(item.getUrl());
        timeTxt.setText(item.getTime());
        // Only the value 1 shows the badge; 0 or any other value hides it.
        if (item.getIfTop() == 1) {
            hotView.setVisibility(View.VISIBLE);
        } else {
            hotView.setVisibility(View.GONE);
        }
    }

    private UserShowListener listener;

    public void setListener(UserShowListener listener) {
        this.listener = listener;
    }

    public interface UserShowListener {
        void onDownloadClick(String url);
        void onCommentClick(UserShareDownBean bean);
    }
}
