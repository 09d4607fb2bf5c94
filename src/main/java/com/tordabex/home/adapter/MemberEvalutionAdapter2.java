/*
 * Binds each comment record to a list row: a flag strip whose colour cycles through three values
 * by adapter position, a circle-cropped avatar loaded with Glide, and the comment text.
 * BaseQuickAdapter calls convert once for every row it binds, and the adapter keeps no state of
 * its own beyond the log tag.
 */
package com.tordabex.home.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tordabex.home.Utils.LogUtils;
import com.tordabex.home.bean.UserCommentsBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.loadodo.tkhelper.R;

public class MemberEvalutionAdapter2 extends BaseQuickAdapter<UserCommentsBean.Comment, BaseViewHolder> {

    private final String tag = MemberEvalutionAdapter2.class.getSimpleName();

    public MemberEvalutionAdapter2() {
        super(R.layout.layout_item_vip_comment);
    }


    @Override
    protected void convert(@NonNull BaseViewHolder helper, UserCommentsBean.Comment item) {
        int pos = helper.getAdapterPosition();
        View flagView = helper.getView(R.id.view_flag);
        ImageView ivAvatar = helper.getView(R.id.iv_avatar);
        TextView tvComment = helper.getView(R.id.tv_comment);
        // Position modulo 3 picks the colour, so rows 0, 3 and 6 share one colour and rows 1, 4
        // and 7 the next. A holder with no position returns -1, and -1 % 3 is -1 in Java, so no
        // case matches and the strip keeps the colour the recycled view already had.
        switch (pos % 3) {
            case 0:
                flagView.setBackgroundColor(Color.parseColor("#FFFF7F7F"));
                break;

            case 1:
                flagView.setBackgroundColor(Color.parseColor("#FFEBCF70"));
                break;

            case 2:
                flagView.setBackgroundColor(Color.parseColor("#FF709BEB"));
                break;
        }


        // circleCropTransform crops the loaded image to a circle, and the placeholder is shown
        // until the load finishes.
        RequestOptions options = RequestOptions.circleCropTransform();
        Glide.with(mContext)
                .load(item.getImgUrl())
                .apply(options)
                .placeholder(R.drawable.vip_use)
                .into(ivAvatar);
        LogUtils.log(tag, "comment:" + item.getComment());
        tvComment.setText(item.getComment());
    }
}
