/*
 * A LinearLayoutManager that refuses horizontal scrolling, so a RecyclerView using it never takes
 * horizontal drags for itself.
 */
package com.tordabex.home.View;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Lays the whole thumbnail strip out in one row; the strip is moved by the enclosing
 * ThumbNailScrollView, so the list itself never scrolls.
 */
public class VideoThumbLooperLayoutManager extends LinearLayoutManager {
    public VideoThumbLooperLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }
}
