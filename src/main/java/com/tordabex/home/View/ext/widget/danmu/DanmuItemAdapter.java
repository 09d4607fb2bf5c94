/*
 * Abstract source for a danmu view: it creates the pooled item views, supplies the next data item,
 * and binds that data onto a view.
 */
package com.tordabex.home.View.ext.widget.danmu;

import android.content.Context;
import android.view.View;

public abstract class DanmuItemAdapter<M> {
    protected Context context;

    public DanmuItemAdapter(Context context) {
        this.context = context;
    }

    public abstract View createView();

    public abstract void bindView(View view, M data);

    public abstract M getData();
}
