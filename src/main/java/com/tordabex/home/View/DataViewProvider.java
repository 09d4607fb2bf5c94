/*
 * Contract for a part that builds its own content view from fragment-style arguments and later
 * returns the value set there, typed P and possibly null.
 */
package com.tordabex.home.View;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface DataViewProvider<P> {
    /**
     * 获取内容界面
     */
    View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    /**
     * 获取设置的内容
     */
    @Nullable
    P getData();
}
