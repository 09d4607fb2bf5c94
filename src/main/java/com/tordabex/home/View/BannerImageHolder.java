/*
 * Banner page holder for ConvenientBanner. createView inflates one page and keeps its image view,
 * and UpdateUI loads the bean's image URL into that view with Glide.
 */
package com.tordabex.home.View;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.tordabex.home.bean.OperateTopBannerBean;
import com.bigkoo.convenientbanner.holder.Holder;
import com.loadodo.tkhelper.R;

public class BannerImageHolder implements Holder<OperateTopBannerBean> {

    private ImageView bannerImage;

    @Override
    public View createView(Context context) {
        View view= LayoutInflater.from(context).inflate(R.layout.banner_item_layout,null);
        // Kept in a field because UpdateUI reads it, so createView must run before UpdateUI.
        bannerImage=view.findViewById(R.id.banner_image);
        return view;
    }

    @Override
    public void UpdateUI(Context context, int position, OperateTopBannerBean data) {
        // Loads into the ImageView from the most recent call to createView, so each holder serves one page.
        com.bumptech.glide.Glide.with(context).load(data.getImageUrl()).into(bannerImage);
    }
}
