/*
 * Asks the package manager for every activity that answers the launcher intent, skips this app,
 * and lists the rest with the saved choice pre-marked. Tapping an item marks only that item,
 * writes its package and label to MMKV, confirms with a toast and closes. The stored package is
 * the only state kept between visits. When the screen reopens, each listed package is compared
 * against it to restore the mark.
 */
package com.tordabex.home;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tordabex.core.BaseActivity;
import com.tordabex.home.adapter.QuickTurnApplicationAdapter;
import com.tordabex.home.bean.QuickTurnApplicationBean;
import com.tordabex.util.ToastUtils;
import com.loadodo.tkhelper.R;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

import per.goweii.actionbarex.common.ActionBarCommon;

/**
 * The fast-open app picker: lists the launchable apps and stores the chosen one's package and name
 * under the keys FastOpenMainActivity reads.
 */
public class ShareDynamicActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, ShareDynamicActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_dynamic);
        ActionBarCommon actionBar = findViewById(R.id.action_bar);
        actionBar.getTitleTextView().setText(R.string.share_dynamic_title);
        actionBar.getLeftIconView().setOnClickListener(v -> finish());

        // Read once at creation; the key is the same one onItemClick writes.
        String savedPkg = MMKV.defaultMMKV().decodeString("flag_fast_open_setting_app_pkg", "");
        PackageManager pm = getPackageManager();
        List<QuickTurnApplicationBean> apps = new ArrayList<>();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // An app with several launcher activities produces several rows with the same package, and
        // all of them are marked if that package is saved.
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            String pkg = info.activityInfo.packageName;
            // This app itself is skipped, so it cannot be picked as its own fast-open target.
            if (pkg.equals(getPackageName())) {
                continue;
            }
            // Label and icon are loaded for every launcher entry while the list is built, before
            // anything is shown.
            QuickTurnApplicationBean bean = new QuickTurnApplicationBean(String.valueOf(info.loadLabel(pm)), pkg, info.loadIcon(pm));
            bean.isSelect = pkg.equals(savedPkg);
            apps.add(bean);
        }

        QuickTurnApplicationAdapter adapter = new QuickTurnApplicationAdapter(R.layout.item_quick_turn_app, this);
        adapter.setListener(new QuickTurnApplicationAdapter.QuickTurnListener() {
            @Override
            public void onItemClick(QuickTurnApplicationBean bean, int position) {
                // The identity comparison marks only the tapped bean, even when another row shares
                // its package.
                for (QuickTurnApplicationBean app : adapter.getData()) {
                    app.isSelect = app == bean;
                }
                adapter.notifyDataSetChanged();
                // Package and display name are written together under the two keys, replacing any
                // earlier choice.
                MMKV.defaultMMKV().encode("flag_fast_open_setting_app_pkg", bean.getPackageName());
                MMKV.defaultMMKV().encode("flag_fast_open_setting_app_lan", bean.getAppName());
                ToastUtils.show(getString(R.string.share_dynamic_saved, bean.getAppName()));
                finish();
            }

            @Override
            public void onTouchStateChanged(boolean open) {
            }
        });
        RecyclerView list = findViewById(R.id.rv_share_apps);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        // The data is set after the adapter is attached to the list, so the rows bind once it
        // arrives.
        adapter.setNewData(apps);
    }
}
