/*
 * Binds ProGuardContentBean items into the constructor's layout, which must contain item_image and
 * item_title. The avatar comes from getIconRid and the text from getFunName. Rows have no click
 * handling.
 */
package com.tordabex.home.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tordabex.home.bean.ProGuardContentBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.loadodo.tkhelper.R;

/**
 * Fixed member testimonials: avatar and text, in the layout given to the constructor.
 */
public class MemberEvalutionAdapter extends BaseQuickAdapter<ProGuardContentBean, BaseViewHolder> {
    public MemberEvalutionAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, ProGuardContentBean item) {
        ImageView avatar = helper.getView(R.id.item_image);
        TextView text = helper.getView(R.id.item_title);
        avatar.setImageResource(item.getIconRid());
        text.setText(item.getFunName());
    }
}
