/*
 * A generic RecyclerView adapter that keeps its own list of items, inflates every row from one
 * layout the subclass names, and leaves the binding to the subclass. RecyclerView calls the
 * three-argument onBindViewHolder. That method first attaches the optional click listener. It then
 * either calls the two-argument version, which calls bindItem, or passes the payloads on to
 * bindItemWithPayloads. setItems replaces the whole list and refreshes every row.
 */
package com.tordabex.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseItemAdapter<T> extends RecyclerView.Adapter<ItemViewHolder> {

    /**
     * The adapter owns this list. setItems copies the caller's elements into it, so later adds or
     * removes on the caller's list are not seen here.
     */
    protected ArrayList<T> items = new ArrayList<>();

    /**
     * Obtained once from the constructor's context and reused for every row this adapter creates.
     */
    private LayoutInflater inflater;
    private ItemClickListener clickListener;

    public BaseItemAdapter(Context context) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position,
            @NonNull List<Object> payloads) {
        if (clickListener != null) {
            // The position is captured at bind time. A row that moves without being rebound
            // reports the position it had when it was bound.
            holder.itemView.setOnClickListener(view -> clickListener.onItemClick(holder.itemView, position));
        }
        // An empty payload list means a full rebind. A non-empty list goes to the partial-update
        // hook, which does nothing unless a subclass overrides it.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            bindItemWithPayloads(holder, position, payloads);
        }
    }

    public abstract void bindItem(ItemViewHolder holder, int position);

    /**
     * By default this leaves the row as it was, so a subclass that posts payload updates must
     * override it to see any change.
     */
    public void bindItemWithPayloads(ItemViewHolder holder, int position, List<Object> payloads) {
        // Do nothing
    }

    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false so that RecyclerView adds the view itself; the parent only
        // supplies layout params.
        View view = inflater.inflate(getLayoutId(), parent, false);
        return new ItemViewHolder(view);
    }

    public abstract int getLayoutId();

    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Replaces every item and redraws all rows at once, with no per-item change animation.
     */
    public void setItems(ArrayList<T> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
