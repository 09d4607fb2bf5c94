/*
 * Lists countries as rows with a flag and a name, and styles each row from the bean's isInstalling
 * state. A tap flips that state on the bean itself, notifies the registered CountryChangeListener
 * and then rebinds every row so the background and text colour follow the new value. Users whose
 * VIP status is not 1 get HomeFragment's discount dialog instead, and names containing 中国 ignore
 * taps. setListener must be called before the first accepted tap, because the click handler calls
 * the listener directly.
 */
package com.tordabex.home.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tordabex.home.Utils.CountryUtils;
import com.tordabex.home.Utils.TkConfigUtils;
import com.tordabex.home.bean.DefaultTikTokBean;
import com.tordabex.home.fragments.HomeFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.loadodo.tkhelper.R;

public class NewAddMoreCountryAdapter extends BaseQuickAdapter<DefaultTikTokBean, BaseViewHolder> {
    private Activity activity;

    public NewAddMoreCountryAdapter(Activity activity) {
        super(R.layout.new_add_country_item);
        this.activity = activity;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, DefaultTikTokBean country) {
        // The background reads the isInstalling field and the text colour below reads
        // isInstalling(), so both follow the same state after notifyDataSetChanged rebinds the
        // row.
        baseViewHolder.itemView.setBackground(mContext.getDrawable(country.isInstalling ? R.drawable.new_country_select_bg : R.drawable.bg_fafafb_8));
        ImageView countryIcon = baseViewHolder.getView(R.id.country_icon);
        TextView countryName = baseViewHolder.getView(R.id.country_name);

        // The flag is looked up by the display name. When a name has no entry, the ImageView is
        // left untouched and a recycled row keeps its previous image.
        Integer iconRes = CountryUtils.getCountryFlags().get(country.getName());
        if (iconRes != null) {
            countryIcon.setImageResource(iconRes);
        }
        countryName.setText(country.getName());

        if (country.isInstalling()) {
            countryName.setTextColor(Color.parseColor("#396EF7"));
        } else {
            countryName.setTextColor(Color.parseColor("#A5B1BB"));
        }
        baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (country.getName().contains("中国")) {
                    return;
                }
                // Only status 1 may toggle. Any other value opens the dialog and leaves the
                // selection unchanged.
                if (TkConfigUtils.getVipStatus() != 1) {
                    HomeFragment.showDiscountDialog(activity);
                    return;
                }

                // The colour is set from the old state before the flip, so it already shows the
                // new state for immediate feedback. The rebind below would apply the same colour
                // anyway.
                if (!country.isInstalling()) {
                    countryName.setTextColor(Color.parseColor("#396EF7"));
                } else {
                    countryName.setTextColor(Color.parseColor("#A5B1BB"));
                }

                country.setInstalling(!country.isInstalling());

                // The listener runs after the bean is flipped, so it sees the new value.
                // notifyDataSetChanged then redraws every row, not only the tapped one.
                listener.onInstallChanged();
                notifyDataSetChanged();
            }
        });
    }

    private CountryChangeListener listener;

    public void setListener(CountryChangeListener listener) {
        this.listener = listener;
    }

    public interface CountryChangeListener {
        void onInstallChanged();
    }
}
