/*
 * Runs the tool tab. onCreateView builds a four-column grid of country editions and a list of apps
 * for quick translation, and reads the stored app choice once. The country grid is rebuilt from
 * TikTokStore whenever the page becomes visible, either by resuming or by unhiding, and the usage
 * guide is offered at the same point. Choices are written to the multi-process "InterProcessKV"
 * store under fixed keys, so a screen in another process reads the same values. The float switch
 * is rebound on each resume from the SPUtils flag.
 */
package com.tordabex.home.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Builder;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.app.lib.client.core.AppCore;
import com.app.lib.helper.utils.AssetUtils;
import com.blankj.utilcode.util.SPUtils;
import com.loadodo.tkhelper.R;
import com.tencent.mmkv.MMKV;
import com.tordabex.common.AppConfig;
import com.tordabex.home.AddMoreCountryActivity;
import com.tordabex.home.FastOpenLoadingActivity;
import com.tordabex.home.PurchaseVipActivity;
import com.tordabex.home.TikTokDownloadSingleActivity;
import com.tordabex.home.TikTokLinkDialogActivity;
import com.tordabex.home.Utils.AppConstants;
import com.tordabex.home.Utils.ConfigPrefs;
import com.tordabex.home.Utils.CountryUtils;
import com.tordabex.home.Utils.EventLogger;
import com.tordabex.home.Utils.TikTokStore;
import com.tordabex.home.Utils.TkConfigUtils;
import com.tordabex.home.adapter.QuickTurnApplicationAdapter;
import com.tordabex.home.adapter.TKQuickTurnAdapter;
import com.tordabex.home.bean.AreaTikTokBean;
import com.tordabex.home.bean.DefaultTikTokBean;
import com.tordabex.home.bean.QuickTurnApplicationBean;
import com.tordabex.home.bean.TKQuickTurnBean;
import com.tordabex.home.dialog.BuyVipDialog;
import com.tordabex.home.dialog.DiscountDialog;
import com.tordabex.home.models.AppInfoLite;
import com.tordabex.install.AppInstallQueue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The "TK工具" tab: the chosen TikTok country editions open TikTok in the container (through
 * FastOpenLoadingActivity and NewTkLoadingActivity), "添加" manages the editions, the quick-turn app
 * list picks the app quick translation is tied to, the switch turns the translation float window on.
 */
public class HomeFragment extends Fragment {
    /**
     * The package every edition tile opens, installs and refreshes in the container.
     */
    public static final String TK_PACKAGE = "com.zhiliaoapp.musically";
    /**
     * The SPUtils key that holds the float-switch state; onResume reads it and setFloatEnabled
     * writes it.
     */
    private static final String FLOAT_KEY = "open_the_fast_flip_permissions_tag";
    private static HomeFragment instance;

    /**
     * This is null for the instance from getInstance, and the edit entry is then hidden.
     */
    private HomeFragment2.TabSwitcher listener;
    private RecyclerView countryView;
    private TKQuickTurnAdapter countryAdapter;
    private QuickTurnApplicationAdapter appAdapter;
    private CompoundButton floatSwitch;
    /**
     * Kept so showToolGuide can skip a second build while a guide is still on screen.
     */
    private Controller guide;

    /** The instance HomeMainActivity hosts alone, without tab switching. */
    public static HomeFragment getInstance() {
        // The instance is made lazily on first call and reused afterwards; it is never given a
        // listener.
        if (instance == null) {
            instance = new HomeFragment();
        }
        return instance;
    }

    public static HomeFragment newInstance(HomeFragment2.TabSwitcher listener) {
        HomeFragment fragment = new HomeFragment();
        fragment.listener = listener;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_home_tk_tool, container, false);
        countryView = root.findViewById(R.id.tk_country_rv);
        countryView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        countryAdapter = new TKQuickTurnAdapter();
        countryAdapter.setListener(new TKQuickTurnAdapter.TKQuickTurnListener() {
            @Override
            public void onItemLongClick(TKQuickTurnBean bean, int position) {
                AddMoreCountryActivity.start(getActivity());
            }

            @Override
            public void onItemClick(TKQuickTurnBean bean) {
                // The tile title is the edition name, and openTikTok uses it as the region key.
                openTikTok(bean.getTitleName());
            }

            @Override
            public void onAddClick(TKQuickTurnBean bean) {
                AddMoreCountryActivity.start(getActivity());
            }
        });
        countryView.setAdapter(countryAdapter);

        RecyclerView appView = root.findViewById(R.id.quick_turn_app_rv);
        appView.setLayoutManager(new LinearLayoutManager(getContext()));
        appAdapter = new QuickTurnApplicationAdapter(R.layout.item_quick_turn_app, getActivity());
        appAdapter.setListener(new QuickTurnApplicationAdapter.QuickTurnListener() {
            @Override
            public void onItemClick(QuickTurnApplicationBean bean, int position) {
                selectApp(bean.getAppName());
            }

            @Override
            public void onTouchStateChanged(boolean open) {
            }
        });
        appView.setAdapter(appAdapter);
        // The app list is built once per view, while the country grid is refreshed on each visible
        // resume.
        loadApps();

        floatSwitch = root.findViewById(R.id.tk_float_switch);
        root.findViewById(R.id.tk_download_view).setOnClickListener(v -> openDownload());
        View editView = root.findViewById(R.id.tk_edit_view);
        // Hiding the entry when there is no listener keeps the click below from running with a
        // null listener.
        editView.setVisibility(listener == null ? View.GONE : View.VISIBLE);
        editView.setOnClickListener(v -> {
            // treasureTab is set before the switch so the target tab can read it when it opens.
            AppConstants.treasureTab = 200000002;
            listener.switchTo(2);
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is detached before setChecked, so restoring the stored state does not call
        // setFloatEnabled and open the permission screen again.
        floatSwitch.setOnCheckedChangeListener(null);
        floatSwitch.setChecked(SPUtils.getInstance().getBoolean(FLOAT_KEY, false));
        floatSwitch.setOnCheckedChangeListener((button, checked) -> setFloatEnabled(checked));
        // A hidden fragment can still resume; onHiddenChanged covers the moment it becomes
        // visible.
        if (!isHidden()) {
            loadCountries();
            showToolGuide("flag_tk_tool_guide_show");
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Unhiding before resume is left to onResume, so the grid is not loaded twice.
        if (!hidden && isResumed()) {
            loadCountries();
            showToolGuide("flag_tk_tool_guide_show");
        }
    }

    /** The chosen editions (as TikTokStore keeps them), then the "添加" tile. */
    private void loadCountries() {
        List<TKQuickTurnBean> tiles = new ArrayList<>();
        for (AreaTikTokBean area : TikTokStore.getAreaTikTokList()) {
            for (DefaultTikTokBean edition : area.getDefaultTikTokBeans()) {
                // Only editions flagged as installing become tiles.
                if (edition.isInstalling()) {
                    // An edition with no flag entry shows the default app icon.
                    Integer flag = CountryUtils.getCountryFlags().get(edition.getName());
                    tiles.add(new TKQuickTurnBean(edition.getName(), flag != null ? flag : R.drawable.tk_app_icon));
                }
            }
        }
        // The add tile is always appended last, so even an empty store shows one tile.
        tiles.add(new TKQuickTurnBean(getString(R.string.tk_tool_add), R.drawable.tk_quick_add));
        countryAdapter.setNewData(tiles);
    }

    /** Apps quick translation can work in; the chosen one (TikTok at first) is stored for the loading screen. */
    private void loadApps() {
        String chosen = interProcessKV().decodeString("getAppQuickTrunName");
        // On first run the default app title is written back, so every reader of this key sees the
        // same value from then on.
        if (chosen == null) {
            chosen = getString(R.string.tiktok_app_title);
            interProcessKV().encode("getAppQuickTrunName", chosen);
        }
        PackageManager pm = requireContext().getPackageManager();
        List<QuickTurnApplicationBean> apps = new ArrayList<>();
        for (String name : getResources().getStringArray(R.array.quick_turn_apps)) {
            // Each app name in the resource array is mapped to its package.
            String pkg = CountryUtils.getAppPackage(name);
            Drawable icon;
            try {
                icon = pm.getApplicationIcon(pkg);
            } catch (PackageManager.NameNotFoundException e) {
                // An app that is not installed still shows a usable icon: the bundled one for
                // TK_PACKAGE and the system default for any other.
                icon = TK_PACKAGE.equals(pkg) ? ContextCompat.getDrawable(requireContext(), R.drawable.tk_app_icon)
                        : pm.getDefaultActivityIcon();
            }
            QuickTurnApplicationBean bean = new QuickTurnApplicationBean(name, pkg, icon);
            // The one whose name matches the stored choice is marked.
            bean.isSelect = name.equals(chosen);
            apps.add(bean);
        }
        appAdapter.setNewData(apps);
    }

    private void selectApp(String name) {
        // The choice is stored before the marks are redrawn; exactly the tapped name ends up
        // selected.
        interProcessKV().encode("getAppQuickTrunName", name);
        for (QuickTurnApplicationBean bean : appAdapter.getData()) {
            bean.isSelect = bean.getAppName().equals(name);
        }
        appAdapter.notifyDataSetChanged();
    }

    /**
     * Stores the edition's region and language for the loading screen and the translation hook, then
     * opens TikTok; a TikTok not yet in the container is installed from the bundled apk first.
     */
    private void openTikTok(String country) {
        Activity activity = getActivity();
        MMKV kv = interProcessKV();
        // The three keys are written before either branch runs, so the install path also leaves
        // the chosen edition stored.
        kv.encode("getSourceRegion", country);
        kv.encode("getSourceLanguage", CountryUtils.getCountryLanguageName(country));
        kv.encode("getLanguage", CountryUtils.getCountryCode(country));
        // When the package is missing, the apk is copied from the "tk" asset into files/tk.apk and
        // queued for a background install, and nothing opens.
        if (!AppCore.get().isAppInstalled(TK_PACKAGE)) {
            File apk = new File(activity.getFilesDir(), "tk.apk");
            if (AssetUtils.extract(activity, "tk", apk)) {
                ArrayList<AppInfoLite> list = new ArrayList<>(1);
                list.add(new AppInfoLite(TK_PACKAGE, apk.getAbsolutePath(), false, true));
                AppInstallQueue.enqueue(activity, list);
            }
            // The toast shows whether or not the copy succeeded, and the return makes the user tap
            // again once the install has finished.
            Toast.makeText(activity, R.string.tk_tool_installing, Toast.LENGTH_SHORT).show();
            return;
        }
        // The state is refreshed before the loading screen opens the package for this country.
        AppCore.get().refreshAppState(TK_PACKAGE, 0);
        FastOpenLoadingActivity.startWithPackage(activity, TK_PACKAGE, country);
    }

    private void openDownload() {
        // Once the dialog's do-not-show flag is set, the download screen opens straight away
        // instead of the link dialog.
        if (ConfigPrefs.getBoolean(getContext(), TikTokLinkDialogActivity.notShowKey)) {
            TikTokDownloadSingleActivity.start(getActivity());
        } else {
            startActivity(new Intent(getActivity(), TikTokLinkDialogActivity.class));
        }
    }

    /** The float window needs the overlay permission: turning it on asks for it when missing. */
    private void setFloatEnabled(boolean enabled) {
        // The choice is stored before the permission check, so the switch keeps it even if
        // permission is not granted.
        SPUtils.getInstance().put(FLOAT_KEY, enabled);
        Context context = requireContext();
        if (enabled && !Settings.canDrawOverlays(context)) {
            // The settings page is opened for this package only; nothing here waits for the
            // result.
            startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName())));
        }
    }

    /**
     * Points at the country editions once per flag (the flags are reset at every start); not in
     * audit mode nor for VIP users.
     */
    public void showToolGuide(String flagKey) {
        // No activity or no grid means there is nothing to attach the guide to.
        if (getActivity() == null || countryView == null || TkConfigUtils.isAuditMode() || TkConfigUtils.getVipStatus() == 1) {
            return;
        }
        MMKV kv = MMKV.defaultMMKV();
        if (kv.decodeBool(flagKey, false) || (guide != null && guide.isShowing())) {
            return;
        }
        // The flag is set before the guide shows, so a second resume does not start it again.
        kv.encode(flagKey, true);
        GuidePage page = GuidePage.newInstance();
        page.addHighLight(countryView, HighLight.Shape.ROUND_RECTANGLE, 8);
        page.setLayoutRes(R.layout.view_guide_tk_tool, R.id.tv_guide_know);
        Builder builder = NewbieGuide.with(this);
        builder.setLabel("tkToolGuide");
        builder.addGuidePage(page);
        // alwaysShow hands the once-only decision to the MMKV flag above rather than to the guide
        // library.
        builder.alwaysShow(true);
        guide = builder.build();
        guide.show();
    }

    /** The VIP offer: the red envelope when the config asks for it, else the discount dialog. */
    public static void showDiscountDialog(Activity activity) {
        // A config whose dialog type is 1 gets the red envelope; a missing config falls through to
        // DiscountDialog.
        if (AppConfig.getConfig() != null && AppConfig.getConfig().getDisCountDialogType() == 1) {
            showRedEnvelope(activity);
            return;
        }
        DiscountDialog.show(activity);
    }

    /**
     * The red-envelope offer counting down to a deadline kept in epoch seconds; a missing or passed
     * deadline is renewed about an hour ahead.
     */
    public static void showRedEnvelope(Activity activity) {
        long now = System.currentTimeMillis() / 1000;
        long endTime = ConfigPrefs.getLong(activity, "red_envelope_count_doun_time");
        // A stored deadline equal to now counts as passed. For example, with now = 1000 a new
        // deadline lands between 4571 and 4600, because nextInt(30) removes 0 to 29 seconds from
        // the hour.
        if (endTime <= now) {
            endTime = now + 3600 - new Random().nextInt(30);
            ConfigPrefs.putLong2(activity, "red_envelope_count_doun_time", endTime);
        }
        BuyVipDialog dialog = new BuyVipDialog(activity, endTime, true);
        dialog.setListener(new BuyVipDialog.BuyVipListener() {
            @Override
            public void onBuy() {
                PurchaseVipActivity.openRecharge(activity, 1);
            }

            @Override
            public void onClose() {
            }
        });
        // The appearance event is reported each time before the dialog shows.
        EventLogger.reportTalkingDataEvent(activity, "红包出现", "红包出现的次数");
        dialog.show();
    }

    /**
     * Every call opens the same multi-process store by ID, so all the keys above share one file
     * across processes.
     */
    private static MMKV interProcessKV() {
        return MMKV.mmkvWithID("InterProcessKV", MMKV.MULTI_PROCESS_MODE);
    }
}
