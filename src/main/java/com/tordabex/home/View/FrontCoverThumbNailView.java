/*
 * Builds a cover picker from a list of thumbnail paths. setThumbs fills a strip with equal-width
 * tiles loaded by Glide and then selects one. select highlights the tile, shows the same image in
 * the large preview and tells the listener the frame's time. The listener gets fromUser false for
 * the selection made by setThumbs and true for taps, so it can tell a restored choice from a new
 * one. setBitmap writes the preview directly, and the next select overwrites it.
 */
package com.tordabex.home.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

/**
 * The cover picker: the chosen frame (45dp) above a row of thumbnails. Thumbnail files are named
 * after their time in ms, so a tap reports the time of the tapped frame in seconds.
 */
public class FrontCoverThumbNailView extends LinearLayout {
    private final ImageView currentView;
    private final LinearLayout strip;
    /**
     * Holds the caller's list itself, not a copy; select reads it on every tap, so its range check
     * follows the list's current size.
     */
    private ArrayList<String> thumbs = new ArrayList<>();
    private OnPositionChangedListener listener;

    public FrontCoverThumbNailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        currentView = new ImageView(context);
        currentView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(currentView, new LayoutParams(SizeUtils.dp2px(45), SizeUtils.dp2px(45)));
        strip = new LinearLayout(context);
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, SizeUtils.dp2px(50)));
    }

    public void setThumbs(ArrayList<String> thumbs, int selectedIndex, OnPositionChangedListener listener) {
        // Null becomes an empty list, which leaves the strip empty and makes every select a no-op.
        this.thumbs = thumbs == null ? new ArrayList<>() : thumbs;
        this.listener = listener;
        // Old tiles are removed first so that repeated calls don't stack tiles in the strip.
        strip.removeAllViews();
        for (int i = 0; i < this.thumbs.size(); i++) {
            ImageView thumb = new ImageView(getContext());
            thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The 2px padding leaves a border where the background painted by select shows around
            // the image as the highlight.
            thumb.setPadding(2, 2, 2, 2);
            Glide.with(getContext()).load(this.thumbs.get(i)).into(thumb);
            // Each click lambda captures its own copy of the loop index.
            final int index = i;
            thumb.setOnClickListener(v -> select(index, true));
            // Zero width with weight 1 splits the strip's width evenly; with 10 thumbs each tile
            // gets a tenth.
            strip.addView(thumb, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // An out-of-range selectedIndex, for example -1, selects nothing and fires no callback.
        select(selectedIndex, false);
    }

    public void setBitmap(Bitmap bitmap) {
        currentView.setImageBitmap(bitmap);
    }

    private void select(int index, boolean fromUser) {
        if (index < 0 || index >= thumbs.size()) {
            return;
        }
        // Every tile is repainted so that only the chosen one keeps the highlight.
        for (int i = 0; i < strip.getChildCount(); i++) {
            strip.getChildAt(i).setBackgroundColor(i == index ? Color.parseColor("#FE2C55") : Color.TRANSPARENT);
        }
        Glide.with(getContext()).load(thumbs.get(index)).into(currentView);
        if (listener != null) {
            listener.onPositionChanged(timeOf(thumbs.get(index)), fromUser);
        }
    }

    private static float timeOf(String path) {
        String name = new File(path).getName();
        try {
            // Takes the name up to its last dot and converts ms to seconds: "1500.jpg" gives 1.5.
            // A name without a dot makes substring throw, and a non-numeric name fails parsing;
            // both are caught and yield 0.
            return Long.parseLong(name.substring(0, name.lastIndexOf('.'))) / 1000f;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public interface OnPositionChangedListener {
        void onPositionChanged(float positionSec, boolean fromUser);
    }
}
