/*
 * Binds CountrisBean items into the constructor's layout, which must hold country_name_tv. It
 * shows the region name and passes the tapped bean to OnCountryClickListener.
 */
package com.tordabex.home.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.loadodo.tkhelper.R;
import com.tordabex.home.bean.CountrisBean;

/**
 * Region row of the host-ranking filter; a tap reports the region.
 */
public class HostCountrisAdapter extends BaseQuickAdapter<CountrisBean, BaseViewHolder> {
    private OnCountryClickListener listener;

    public HostCountrisAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, CountrisBean item) {
        helper.<TextView>getView(R.id.country_name_tv).setText(item.getRegion_name());
        // Set on every bind, so a recycled row reports the region it now shows; with no listener
        // set, taps are ignored.
        helper.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCountryClick(item);
            }
        });
    }

    public void setOnCountryClickListener(OnCountryClickListener listener) {
        this.listener = listener;
    }

    public interface OnCountryClickListener {
        void onCountryClick(CountrisBean countrisBean);
    }
}
