/*
 * Binds each CommentListBean into comment_show_item, filling in nickname, content and time. It
 * also sets a row click listener that passes the bound comment to ItemClickListener.
 * setItemClickListener is an alias of setListener.
 */
package com.tordabex.home.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.loadodo.tkhelper.R;
import com.tordabex.home.bean.CommentListBean;

/**
 * Comment rows (nickname, text, time); tapping a row hands its comment to the listener.
 */
public class CommentsShowAdapter extends BaseQuickAdapter<CommentListBean, BaseViewHolder> {

    public interface ItemClickListener {
        void onItemClick(CommentListBean comment);
    }

    private ItemClickListener listener;

    public CommentsShowAdapter() {
        super(R.layout.comment_show_item);
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void setItemClickListener(ItemClickListener listener) {
        setListener(listener);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, CommentListBean item) {
        ((TextView) helper.getView(R.id.comment_nick)).setText(item.getNickname());
        ((TextView) helper.getView(R.id.comment_content)).setText(item.getContent());
        ((TextView) helper.getView(R.id.comment_time)).setText(item.getTime());
        // Set on every bind, so a recycled row reports the comment it now shows, not an earlier
        // one.
        helper.itemView.setOnClickListener(v -> {
            // The listener is read at click time, so one set after binding still takes effect;
            // with none set, taps are ignored.
            if (listener != null) {
                listener.onItemClick(item);
            }
        });
    }
}
