/*
 * Shows banner images loaded with Glide and reports taps on the image to BannerClickListener
 * together with the tapped bean. This is the only adapter of this group that checks the listener
 * for null.
 */
package com.tordabex.home.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.tordabex.home.bean.OperateTopBannerBean;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.loadodo.tkhelper.R;

public class OperateBannerAdapter extends BaseQuickAdapter<OperateTopBannerBean, BaseViewHolder> {

    public OperateBannerAdapter() {
        super(R.layout.operate_banner_item);

    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, OperateTopBannerBean banner) {
        ImageView bannerImage = baseViewHolder.getView(R.id.banner_image);
        Glide.with(mContext).load(banner.getImageUrl()).into(bannerImage);

        // The click is attached to the image view rather than itemView, so only touches on the
        // image count.
        bannerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // with no listener set the click does nothing
                if (listener != null) {
                    listener.onBannerClick(banner);
                }
            }
        });
    }


    public interface BannerClickListener {
        void onBannerClick(OperateTopBannerBean banner);
    }

    private BannerClickListener listener;

    public void setListener(BannerClickListener listener) {
        this.listener = listener;
    }
}
