package com.tordabex.home.Utils;

import android.widget.ImageView;

import com.bilibili.boxing.loader.IBoxingMediaLoader;
import com.bumptech.glide.Glide;

/** Boxing's thumbnail loader, over Glide. */
public class GlideImageLoader implements IBoxingMediaLoader {
    @Override
    public void displayThumbnail(ImageView img, String absPath, int width, int height) {
        Glide.with(img).load(absPath).override(width, height).centerCrop().into(img);
    }
}
