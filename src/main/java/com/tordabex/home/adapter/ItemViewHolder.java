/*
 * Wraps one list row and caches its child views by id, so each findViewById lookup runs once per
 * holder. setText uses that cache and returns the holder so calls can be chained.
 */
package com.tordabex.home.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class ItemViewHolder extends RecyclerView.ViewHolder {

    private SparseArray<View> views;

    public ItemViewHolder(View itemView) {
        super(itemView);
        views = new SparseArray<>();
    }

    public ItemViewHolder setText(int id, CharSequence text) {
        View view = getView(id);
        // If the id does not belong to a TextView, the text is silently ignored.
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        // If the id is not found, null is cached, so the lookup runs again on the next call and
        // null is returned again.
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        // The cast is unchecked. A caller that expects the wrong view type fails where it uses the
        // result, not here.
        return (T) view;
    }
}
