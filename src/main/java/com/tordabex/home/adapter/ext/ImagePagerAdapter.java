/*
 * Serves a fixed list of prebuilt ImageViews as ViewPager pages. The page object is the ImageView
 * itself, so isViewFromObject compares identity, instantiateItem attaches and returns the view,
 * and destroyItem detaches it.
 */
package com.tordabex.home.adapter.ext;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {

    private List<ImageView> images;

    public ImagePagerAdapter(List<ImageView> images) {
        this.images = images;
    }

    @Override
    public int getCount() {
        return images != null ? images.size() : 0;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView(images.get(position));
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = images.get(position);
        // A View can have only one parent, so it is added only while detached, because adding an
        // attached view would throw.
        if (view.getParent() == null) {
            container.addView(view);
        }
        return view;
    }
}
