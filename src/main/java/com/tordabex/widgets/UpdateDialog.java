/*
 * Shows an update prompt as a DialogLayer. The constructor sets the layout and whether outside
 * touches and the back key close it. onAttach fills the title and notes from the bean and wires
 * three buttons: update opens the bean's URL in a viewer, skip records the version and closes, and
 * later only closes.
 */
package com.tordabex.widgets;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.TextView;

import com.loadodo.tkhelper.R;
import com.tordabex.bean.UpdateBean;
import com.tordabex.common.AppInfo;

import per.goweii.anylayer.DialogLayer;

/**
 * Offers a newer version: update opens its download link, skip stores "skip_this_version" as
 * package + "_" + version so the main screens stop offering that version.
 */
public class UpdateDialog extends DialogLayer {
    private final Activity activity;
    private final UpdateBean bean;

    public UpdateDialog(Activity activity, UpdateBean bean, boolean cancelable) {
        super(activity);
        this.activity = activity;
        this.bean = bean;
        contentView(R.layout.dialog_update);
        cancelableOnTouchOutside(cancelable);
        cancelableOnClickKeyBack(cancelable);
    }

    @Override
    public void onAttach() {
        super.onAttach();
        ((TextView) getView(R.id.update_title)).setText(activity.getString(R.string.update_title, bean.getVersion()));
        ((TextView) getView(R.id.update_content)).setText(bean.getContent());
        getView(R.id.update_now).setOnClickListener(v -> {
            // Dismisses first; with a null or empty URL nothing else happens.
            dismiss();
            if (!TextUtils.isEmpty(bean.getUrl())) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(bean.getUrl())));
            }
        });
        getView(R.id.update_skip).setOnClickListener(v -> {
            // Only one value is kept: with package a.b skipping 2.0, the stored value is a.b_2.0,
            // and skipping a later version overwrites it.
            PreferenceManager.getDefaultSharedPreferences(activity).edit()
                    .putString("skip_this_version", AppInfo.getInstance().AppPackageName + "_" + bean.getVersion()).apply();
            dismiss();
        });
        // Later stores nothing, so the same version can be offered again.
        getView(R.id.update_later).setOnClickListener(v -> dismiss());
    }
}
