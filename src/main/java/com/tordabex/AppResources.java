package com.tordabex;

import com.loadodo.tkhelper.R;

/**
 * Styleable attribute arrays of the app's custom views (res/values/attrs_pay.xml).
 */
public final class AppResources {
    public static final int[] DanmukuView = R.styleable.DanmukuView;
    public static final int[] AutoScrollCommentRecyclerView = R.styleable.AutoScrollCommentRecyclerView;
}
