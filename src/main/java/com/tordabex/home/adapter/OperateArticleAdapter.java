/*
 * Lists articles with a Glide-loaded image, a title and a time, and forwards row taps to
 * ArticleClickListener. The divider is hidden only under the last row, judged by the holder's
 * position against the current data size. setListener must be called before rows can be tapped.
 */
package com.tordabex.home.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tordabex.home.bean.OperateArticleBean;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.loadodo.tkhelper.R;

public class OperateArticleAdapter extends BaseQuickAdapter<OperateArticleBean, BaseViewHolder> {

    public OperateArticleAdapter(int layoutResId) {
        super(layoutResId);

    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, OperateArticleBean article) {
        ImageView articleIcon = baseViewHolder.getView(R.id.article_icon);
        TextView articleTitle = baseViewHolder.getView(R.id.article_title);
        TextView articleTime = baseViewHolder.getView(R.id.article_time);
        View lineView = baseViewHolder.getView(R.id.view_line);

        // Loading into the view replaces any request still pending on a recycled row, so an image
        // from an older article cannot land on the new row.
        Glide.with(mContext).load(article.getImageUrl()).into(articleIcon);
        articleTitle.setText(article.getTitle());
        articleTime.setText(article.getTime());

        baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onArticleClick(article);
            }
        });
        // With 5 items only position 4 hides the divider. Both branches set visibility because
        // views are recycled. A holder without a position (-1) always shows it.
        if (baseViewHolder.getAdapterPosition() == mData.size() - 1) {
            lineView.setVisibility(View.GONE);
        } else {
            lineView.setVisibility(View.VISIBLE);
        }
    }


    public interface ArticleClickListener {
        void onArticleClick(OperateArticleBean article);
    }

    private ArticleClickListener listener;

    public void setListener(ArticleClickListener listener) {
        this.listener = listener;
    }
}
