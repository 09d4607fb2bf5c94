/*
 * Main tab screen that lays out the bottom navigation, keeps user and update state current, and
 * starts the quick-launch flow. onCreate calls initTabs, which builds either a single tab row or a
 * left group and a right group of tabs around a center icon, and switchContainer then decides
 * which of the left, center and right frames is visible. Each onResume fetches the user profile;
 * its reply refreshes the animated quick-launch icon and may show a one-time guide over that icon.
 * EventBus is registered only between onStart and onStop, so a ResetTabEvent is delivered only
 * while the screen is started. The quick-launch icon, its animated overlay and the guide's button
 * all call launchFastOpen, which routes by VIP status and the package name saved in MMKV.
 */
package com.tordabex.home;

import com.alibaba.fastjson.JSON;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Builder;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.app.lib.client.core.AppCore;
import com.app.lib.helper.utils.AssetUtils;
import com.tordabex.common.AppConfig;
import com.tordabex.core.BaseActivity;
import com.tordabex.core.net.HttpClient;
import com.tordabex.core.net.HttpResponse;
import com.tordabex.core.net.ResponseCallback;
import com.tordabex.bean.UpdateBean;
import com.tordabex.bean.UserBean;
import com.tordabex.tools.ActivityTracker;
import com.tordabex.common.AppInfo;
import com.tordabex.utils.DataUtils;
import com.tordabex.glide.ImageLoader;
import com.tordabex.home.Utils.ConfigPrefs;
import com.tordabex.home.Utils.EventLogger;
import com.tordabex.home.Utils.TkConfigUtils;
import com.tordabex.home.bean.VideoSpecialBean;
import com.tordabex.home.dialog.FeedBackDialog;
import com.tordabex.home.event.RefreshTabEvent;
import com.tordabex.home.event.ResetTabEvent;
import com.tordabex.home.fragments.HomeFragment2;
import com.tordabex.home.fragments.HomeVideoFragment;
import com.tordabex.home.fragments.MineFragment;
import com.tordabex.home.fragments.TreasureFragment;
import com.tordabex.home.models.AppInfoLite;
import com.tordabex.install.AppInstallQueue;
import com.tordabex.widgets.UpdateDialog;
import com.blankj.utilcode.util.BarUtils;
import com.flyco.tablayout.CustomTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.loadodo.tkhelper.R;
import com.tencent.mmkv.MMKV;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity that hosts the tab fragments; the two-group layout needs every container and tab view
 * found in setupTwoTabs before switchContainer runs.
 */
public class FastOpenMainActivity extends BaseActivity {

    CustomTabLayout rightTabLayout;
    ImageView courseIcon;
    ArrayList<CustomTabEntity> rightTabs;
    ArrayList<Fragment> rightFragments;
    FrameLayout rightContainer;

    /**
     * Time in milliseconds of the last back press that showed the exit toast; starting at 0 makes
     * the first press always show the toast.
     */
    private long currentBackPressedTime = 0;

    /**
     * Resets the configuration to defaults on every call, so resources resolve against a default
     * Configuration (for example a font scale of 1) instead of the device settings.
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTracker.register(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);//当键盘弹出的时候整体上移
        // The layout must be set before initTabs, because initTabs looks up its tab bars and
        // containers with findViewById.
        setContentView(R.layout.activity_main);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        BarUtils.setStatusBarLightMode(this, false);
        BarUtils.transparentStatusBar(this);
        // Tabs are built before checkUpdate, so the update dialog can only show over a screen that
        // already exists.
        initTabs();
        checkUpdate();


        EventLogger.reportTalkingDataEvent(this, "100006", "进入首页");
    }


    /**
     * Removes this activity from the tracker that onCreate registered it with.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityTracker.unregister(this);
    }

    ArrayList<CustomTabEntity> leftTabs;
    ArrayList<Fragment> leftFragments;
    FrameLayout leftContainer;
    private Controller guideController;
    private VideoSpecialBean videoSpecial;

    /**
     * Takes over the back key completely and returns true, so the default finish of the activity
     * never runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Two presses within 2000 ms exit: a press at 10000 ms shows the toast and stores the time,
     * and a press at 11500 ms gives 1500, which is not over 2000, so it takes the exit branch.
     */
    private void handleBackPress() {
        if (System.currentTimeMillis() - currentBackPressedTime > 2000) {
            Toast.makeText(FastOpenMainActivity.this, getResources().getString(R.string.quit_tip), Toast.LENGTH_SHORT).show();
            currentBackPressedTime = System.currentTimeMillis();
        } else {
            // When the feedback dialog is shown, the process is killed only after its onSuccess
            // callback; if it is not shown, the process is killed straight away.
            boolean dialogShown = FeedBackDialog.showIfDue(this, new FeedBackDialog.FeedBackListener() {
                @Override
                public void onSuccess() {

                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            });
            if (!dialogShown) {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
    }

    /**
     * Runs on every onResume; an empty reply body leaves the saved user as it is, but the icon
     * effect and the guide are still updated.
     */
    private void fetchUserInfo() {
        HttpClient.post("https://api.service.example/app/user/info", "", new ResponseCallback(new ResponseCallback.ResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                if (DataUtils.isNotEmpty(response.getData())) {
                    UserBean bean = JSON.parseObject(response.getData(), UserBean.class);
                    AppConfig.saveUser(bean);
                }
                // Called after the user is saved, so the VIP check inside uses the newest status
                // and can restart the effect that onStop turned off.
                updateFastOpenEffect(false);
                showGuide();
            }

            // On failure the icon effect is not updated, so it stays as onStop left it, while the
            // guide check still runs.
            @Override
            public void onError(int code, String error) {
                showGuide();
            }
        }));
    }

    /**
     * Builds the single-row layout with three tabs in the first tab bar; the right tab bar, the
     * center frame and the effect view are never looked up here, which is why updateFastOpenEffect
     * returns early in this mode.
     */
    private void setupLegacyTabs() {
        // Hides the second and third tab bars and the center icon, because this mode uses only the
        // first tab bar.
        findViewById(R.id.ctl_tab3).setVisibility(View.GONE);
        findViewById(R.id.ctl_tab2).setVisibility(View.GONE);
        findViewById(R.id.iv_course).setVisibility(View.GONE);
        leftTabs = new ArrayList<>();
        leftTabs.add(new TabItem("首页", R.drawable.tab_main_se, R.drawable.tab_mian_no));
        leftTabs.add(new TabItem("视频", R.drawable.tab_video_se, R.drawable.tab_video_no));
        leftTabs.add(new TabItem("我的", R.drawable.tab_mine_se, R.drawable.tab_mine_no));
        leftFragments = new ArrayList<>();
        // The home fragment reports a type number: type 2 selects tab 1 in audit mode and tab 2
        // otherwise, type 4 selects tab 1, and any other type is ignored.
        leftFragments.add(HomeFragment2.getInstance(type -> {
            if (type == 2) {
                if (TkConfigUtils.isAuditMode()) {
                    leftTabLayout.setCurrentTab(1);
                } else {
                    leftTabLayout.setCurrentTab(2);
                }
            } else if (type == 4) {
                leftTabLayout.setCurrentTab(1);
            }
        }));
        leftFragments.add(HomeVideoFragment.getInstance());
        leftFragments.add(MineFragment.getInstance());
        leftContainer = findViewById(R.id.fl_left_container);
        leftTabLayout = findViewById(R.id.ctl_tab);
        leftTabLayout.setTabData(leftTabs, this, R.id.fl_left_container, leftFragments);
        // Uses singleTabListener, which only reports analytics and never calls switchContainer,
        // since only the left frame exists in this layout.
        leftTabLayout.setOnTabSelectListener(singleTabListener);
        leftTabLayout.setCurrentTab(0);
    }

    // 审核模式或单栏模式使用单排底部栏，否则使用左右两组底部栏
    private void initTabs() {
        // Audit mode and single-tab mode both lead to the same single-row layout; only when
        // neither is set are two tab groups built.
        if (TkConfigUtils.isAuditMode()) {
            setupLegacyTabs();
        } else if (TkConfigUtils.isSingleTabMode()) {
            setupLegacyTabs();
        } else {
            setupTwoTabs();
        }
    }

    /**
     * Builds two tabs on the left and two on the right, each bound to its own frame, plus a center
     * icon between them.
     */
    private void setupTwoTabs() {
        leftTabs = new ArrayList<>();
        leftTabs.add(new TabItem("首页", R.drawable.tab_main_se, R.drawable.tab_mian_no));
        leftTabs.add(new TabItem("视频案例", R.drawable.tab_operation_se, R.drawable.tab_operation_no));
        leftFragments = new ArrayList<>();
        // Here the home fragment's type numbers go to dispatchTab, which can also switch between
        // the left, center and right frames.
        leftFragments.add(HomeFragment2.getInstance(type -> dispatchTab(type)));
        leftFragments.add(TreasureFragment.getInstance());
        leftContainer = findViewById(R.id.fl_left_container);
        leftTabLayout = findViewById(R.id.ctl_tab);
        leftTabLayout.setTabData(leftTabs, this, R.id.fl_left_container, leftFragments);
        leftTabLayout.setOnTabSelectListener(leftTabListener);

        rightTabs = new ArrayList<>();
        rightTabs.add(new TabItem("工具箱", R.drawable.tab_video_se, R.drawable.tab_video_no));
        rightTabs.add(new TabItem("我的", R.drawable.tab_mine_se, R.drawable.tab_mine_no));
        rightFragments = new ArrayList<>();
        rightFragments.add(new HomeVideoFragment());
        rightFragments.add(MineFragment.getInstance());
        rightContainer = findViewById(R.id.fl_right_container);
        rightTabLayout = findViewById(R.id.ctl_tab2);
        rightTabLayout.setTabData(rightTabs, this, R.id.fl_right_container, rightFragments);
        rightTabLayout.setOnTabSelectListener(rightTabListener);

        centerContainer = findViewById(R.id.fl_center_container);
        courseIcon = findViewById(R.id.iv_course);
        courseIcon.setImageDrawable(getDrawable(R.drawable.tab_fast_open_tk));
        // The static icon and the animated overlay placed over it both run the same launch and
        // report the same event, so a tap works whichever one is visible.
        courseIcon.setOnClickListener(v -> {
            launchFastOpen();
            EventLogger.reportTalkingDataEvent(this, "101002", "点击底部快速启动");
        });

        // Overlay that updateFastOpenEffect switches with courseIcon; it is only set in this
        // layout, so a null value marks the single-row mode.
        tabIconEffect = findViewById(R.id.iv_tab_icon_effect);
        tabIconEffect.setOnClickListener(v -> {
            launchFastOpen();
            EventLogger.reportTalkingDataEvent(this, "101002", "点击底部快速启动");
        });

        // Selects the first left tab, clears any selection on the right with -1, and then makes
        // the left frame the visible one.
        leftTabLayout.setCurrentTab(0);
        rightTabLayout.setCurrentTab(-1);
        switchContainer(1);
    }


    /**
     * Called on the main thread for a ResetTabEvent posted while the activity is started; it
     * returns to the first left tab and the left frame.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ResetTabEvent event) {
        leftTabLayout.setCurrentTab(0);
        switchContainer(1);
    }

    /**
     * Asks for the first page of the video category list (nextId 0) and opens the list screen for
     * the first category; an empty list or a request error does nothing.
     */
    private void loadVideoSpecial() {
        Map<String, Object> map = new HashMap<>();
        map.put("nextId", 0);
        HttpClient.post("https://api.service.example/app/backstageConfig/videoCategoryList", JSON.toJSONString(map), new ResponseCallback(new ResponseCallback.ResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                if (response != null && !TextUtils.isEmpty(response.getData())) {
                    // The reply data is a JSON object whose "list" field holds the array of
                    // categories.
                    List<VideoSpecialBean> list = JSON.parseArray(JSON.parseObject(response.getData()).getString("list"), VideoSpecialBean.class);
                    if (list.size() > 0) {
                        videoSpecial = list.get(0);
                        VideoListActivity.start(FastOpenMainActivity.this, videoSpecial.getId());
                    }
                }
            }

            @Override
            public void onError(int code, String error) {

            }
        }));
    }

    /**
     * Each resume refreshes the user; the video list opens at most once for each time the stored
     * flag is set to 1.
     */
    @Override
    protected void onResume() {
        super.onResume();
        fetchUserInfo();
        // The flag is set back to 0 before the request, so a later resume does not load the list
        // again even if this request fails.
        if (ConfigPrefs.getInt(this, "show_to_video_key") == 1) {
            ConfigPrefs.putInt2(this, "show_to_video_key", 0);
            // Skipped when the list screen already has a live instance, so a second copy is not
            // opened.
            if (VideoListActivity.instance == null) {
                loadVideoSpecial();
            }
        }
    }

    /**
     * Maps home fragment types to sections: 1 shows the center frame, 2 and 3 select the first
     * right tab and show the right frame, 4 selects the second left tab and shows the left frame;
     * any other type does nothing.
     */
    private void dispatchTab(int type) {
        switch (type) {
            case 1:
                switchContainer(2);
                break;
            case 2:
                rightTabLayout.setCurrentTab(0);
                switchContainer(3);
                break;
            case 3:
                rightTabLayout.setCurrentTab(0);
                switchContainer(3);
                break;
            case 4:
                leftTabLayout.setCurrentTab(1);
                switchContainer(1);
                break;
        }
    }

    /**
     * Registering here and unregistering in onStop limits event delivery to the time the activity
     * is started.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        // Forces the animated effect off while the activity is not visible; fetchUserInfo turns it
        // back on after the next resume.
        updateFastOpenEffect(true);
    }

    /**
     * Created with the thread that builds the activity, so tasks posted from network callbacks run
     * on the UI thread.
     */
    private final Handler mainHandler = new Handler();

    /**
     * Shows the highlight guide over the quick-launch icon only for non-VIP users outside audit
     * mode, and only after the main guide flag has been stored as false.
     */
    private void showGuide() {
        if (TkConfigUtils.getVipStatus() == 1) {
            return;
        }
        if (TkConfigUtils.isAuditMode()) {
            return;
        }

        // The flag defaults to true, so the guide stays hidden until some other code stores false
        // for flag_show_main_user_guide.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("flag_show_main_user_guide", true)) {
            return;
        }

        // The guide goes on when isRechargeTypeNotTwo is true, or when the recharge guide flag is
        // still true; it stops only when both are false.
        boolean showGuide = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("flag_show_recharge_user_guide", true);
        if (!TkConfigUtils.isRechargeTypeNotTwo() && !showGuide) {
            return;
        }
        // Built once and reused on later resumes; alwaysShow(true) lets the same controller show
        // the guide again each time.
        if (guideController == null) {
            View locationView = findViewById(R.id.iv_course);
            Builder builder = NewbieGuide.with(this);
            builder.setLabel("clickGuide");
            GuidePage option = GuidePage.newInstance();
            option.setEverywhereCancelable(false);
            // Highlights the center icon as a rounded rectangle with a value of 40 passed as the
            // third argument; the page cannot be dismissed by a tap elsewhere.
            option.addHighLight(locationView, HighLight.Shape.ROUND_RECTANGLE, 40);
            option.setLayoutRes(R.layout.view_guide_fast_open_main_5);
            option.setOnLayoutInflatedListener((v, controller) -> {
                ImageView imageView = v.findViewById(R.id.click_tip);
                ImageLoader.load(this, imageView, R.drawable.click_tip);
                // The next button removes the guide, starts the quick launch and stores false in
                // the recharge guide flag, so later checks rely on isRechargeTypeNotTwo alone.
                v.findViewById(R.id.tv_guide_next).setOnClickListener(v1 -> {
                    controller.remove();
                    launchFastOpen();
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("flag_show_recharge_user_guide", false).apply();
                    EventLogger.reportTalkingDataEvent(this, "101002", "点击底部快速启动");
                });
            });
            builder.addGuidePage(option);
            builder.alwaysShow(true);
            guideController = builder.build();
        }
        // Prevents a second show while the guide is still on screen, since fetchUserInfo can call
        // this on every resume.
        if (!guideController.isShowing()) {
            guideController.show();
        }
    }

    /**
     * Asks the server for update info and shows the update dialog unless the user has skipped that
     * version.
     */
    private void checkUpdate() {
        //判断设置中升级功能是否开启
        boolean updateCheckDisabled = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("ISUPDATE_APP", true);
        // The flag defaults to true, so the request is made only after false has been stored for
        // ISUPDATE_APP.
        if (!updateCheckDisabled) {
            try {
                HttpClient.get("https://api.service.example/app/config/update", "", new ResponseCallback(new ResponseCallback.ResponseListener() {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        if (response != null && !TextUtils.isEmpty(response.getData())) {
                            UpdateBean updateBean = JSON.parseObject(response.getData(), UpdateBean.class);
                            if (updateBean != null) {
                                String skipVersion = PreferenceManager.getDefaultSharedPreferences(FastOpenMainActivity.this).getString("skip_this_version", "");
                                // The skipped key is the package name and the version joined by an
                                // underscore; package a.b with version 2.0 gives a.b_2.0, and a
                                // matching stored value shows no dialog.
                                if (!skipVersion.equals(AppInfo.getInstance().AppPackageName + "_" + updateBean.getVersion())) {
                                    // Posted through the handler so the dialog is built on the UI
                                    // thread even if the callback runs on another thread.
                                    mainHandler.post(() -> new UpdateDialog(FastOpenMainActivity.this, updateBean, true).show());
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String error) {
                    }
                }));
            } catch (Throwable e) {
                // Only exceptions thrown while sending the request are caught here; errors
                // reported by the server arrive in onError, which ignores them.
                Log.v("LogHelper", e.getMessage());
            }
        }
    }

    /**
     * Makes exactly one of the left, center and right frames visible and clears the tab selection
     * of the groups that are hidden; only 1, 2 and 3 are handled.
     */
    private void switchContainer(int section) {
        switch (section) {
            case 1:
                leftContainer.setVisibility(View.VISIBLE);
                centerContainer.setVisibility(View.GONE);
                rightContainer.setVisibility(View.GONE);
                // Setting -1 leaves no tab on the right marked as selected while the left frame is
                // showing.
                rightTabLayout.setCurrentTab(-1);
                // Shows the fragment of the left tab that is still selected again, because the
                // frame was hidden while another section was visible.
                leftTabLayout.showTabFragment(leftTabLayout.getCurrentTab());
                break;
            case 2:
                leftContainer.setVisibility(View.GONE);
                centerContainer.setVisibility(View.VISIBLE);
                rightContainer.setVisibility(View.GONE);
                leftTabLayout.setCurrentTab(-1);
                rightTabLayout.setCurrentTab(-1);
                break;
            case 3:
                leftContainer.setVisibility(View.GONE);
                centerContainer.setVisibility(View.GONE);
                rightContainer.setVisibility(View.VISIBLE);
                leftTabLayout.setCurrentTab(-1);
                rightTabLayout.showTabFragment(rightTabLayout.getCurrentTab());
                // Tells listening fragments to refresh their tab state when the right frame comes
                // into view.
                EventBus.getDefault().post(new RefreshTabEvent());
                break;
        }
    }

    /**
     * Shows the animated overlay over the quick-launch icon, or hides it and shows the static icon
     * when the user is VIP, audit mode is on or forceClose is true.
     */
    private void updateFastOpenEffect(boolean forceClose) {
        // Null in the single-row layout, where neither icon view was looked up.
        if (tabIconEffect == null) {
            return;
        }
        if (TkConfigUtils.getVipStatus() == 1 || TkConfigUtils.isAuditMode() || forceClose) {
            Drawable drawable = tabIconEffect.getDrawable();
            // The running GIF is stopped before hiding it, so its animation does not go on while
            // it is not visible.
            if (drawable instanceof com.bumptech.glide.load.resource.gif.GifDrawable) {
                ((com.bumptech.glide.load.resource.gif.GifDrawable) drawable).stop();
            }
            tabIconEffect.setVisibility(View.GONE);
            courseIcon.setVisibility(View.VISIBLE);
            return;
        }
        ImageLoader.load(this, tabIconEffect, R.drawable.tab_fast_open_effect);
        // INVISIBLE rather than GONE keeps the static icon's space, so the overlay stays in the
        // same place.
        courseIcon.setVisibility(View.INVISIBLE);
        tabIconEffect.setVisibility(View.VISIBLE);

    }

    /**
     * Effect overlay and center frame, both set only by setupTwoTabs.
     */
    ImageView tabIconEffect;
    FrameLayout centerContainer;

    CustomTabLayout leftTabLayout;

    /**
     * Left group listener: position 0 reports type 0 and position 1 reports type 5, and both
     * select or reselect show the left frame.
     */
    private OnTabSelectListener leftTabListener = new OnTabSelectListener() {
        @Override
        public void onTabReselect(int position) {
            // A reselect is reported only when the left frame was hidden, which means the user is
            // returning from another section and not tapping the tab already open.
            if (leftContainer.getVisibility() == View.GONE) {
                if (position == 0) {
                    reportTabEvent(0);
                } else if (position == 1) {
                    reportTabEvent(5);
                }
            }
            switchContainer(1);
        }

        @Override
        public void onTabSelect(int position) {
            switchContainer(1);
            if (position == 0) {
                reportTabEvent(0);
            } else if (position == 1) {
                reportTabEvent(5);
            }
        }
    };

    /**
     * Right group listener: position 0 reports type 3 and position 1 reports type 4, and the right
     * frame is shown.
     */
    private OnTabSelectListener rightTabListener = new OnTabSelectListener() {
        @Override
        public void onTabReselect(int position) {
            // As on the left, a reselect counts as a new visit only when the right frame was
            // hidden.
            if (rightContainer.getVisibility() == View.GONE) {
                if (position == 0) {
                    reportTabEvent(3);
                } else if (position == 1) {
                    reportTabEvent(4);
                }
            }
            switchContainer(3);
        }

        @Override
        public void onTabSelect(int position) {
            switchContainer(3);
            if (position == 0) {
                reportTabEvent(3);
            } else if (position == 1) {
                reportTabEvent(4);
            }
        }
    };

    /**
     * Single-row listener: it reports tab taps only, and a reselect does nothing; positions with
     * no mapping report nothing.
     */
    private OnTabSelectListener singleTabListener = new OnTabSelectListener() {
        @Override
        public void onTabReselect(int position) {

        }

        @Override
        public void onTabSelect(int position) {
            if (position == 0) {
                reportTabEvent(0);
            } else if (position == 1) {
                reportTabEvent(5);
            } else if (position == 2) {
                reportTabEvent(2);
            } else if (position == 3) {
                reportTabEvent(4);
            }
        }
    };

    /**
     * Tab entry given to CustomTabLayout: a title plus drawable ids for the selected and
     * unselected states.
     */
    public class TabItem implements CustomTabEntity {

        public String title;
        public int selectedIcon;
        public int unselectedIcon;

        /**
         * The icon arguments are drawable resource ids, selected first and unselected second.
         */
        public TabItem(String title,int selectedIcon,int unselectedIcon) {
            this.title = title;
            this.selectedIcon = selectedIcon;
            this.unselectedIcon = unselectedIcon;
        }

        /**
         * The tab bar takes the selected icon from getTabSelectedIcon(), the title from
         * getTabTitle() and the unselected icon from getTabUnselectedIcon().
         */
        @Override
        public int getTabSelectedIcon() {
            return selectedIcon;
        }

        @Override
        public String getTabTitle() {
            return title;
        }

        @Override
        public int getTabUnselectedIcon() {
            return unselectedIcon;
        }
    }

    /**
     * Sends one Umeng event and one event through EventLogger for each known type from 0 to 5; any
     * other value sends nothing.
     */
    private void reportTabEvent(int type) {
        if (type == 0) {
            MobclickAgent.onEvent(this, "10001");
            EventLogger.reportTalkingDataEvent(this, "100001", "点击首页");
            Log.d("测试数据====", "uploadTabEvent: 点击首页");
        } else if (type == 1) {
            MobclickAgent.onEvent(this, "10002");
            EventLogger.reportTalkingDataEvent(this, "100002", "点击出海宝典");
        } else if (type == 2) {
            MobclickAgent.onEvent(this, "10003");
            EventLogger.reportTalkingDataEvent(this, "100003", "点击视频");
        } else if (type == 3) {
            MobclickAgent.onEvent(this, "10004");
            EventLogger.reportTalkingDataEvent(this, "100004", "点击tiktok工具");
        } else if (type == 4) {
            MobclickAgent.onEvent(this, "10005");
            EventLogger.reportTalkingDataEvent(this, "100005", "点击我的");
        } else if (type == 5) {
            MobclickAgent.onEvent(this, "10007");
            EventLogger.reportTalkingDataEvent(this, "100007", "点击出海学堂");
        }
    }


    //去加速中页面启动指定的应用
    public void launchFastOpen() {
        //1、免费用户，去加速应用选择页
        if (TkConfigUtils.getVipStatus() != 1) {
            // Any status other than 1 counts as free, and the free loading screen opens without
            // reading any saved app.
            FastOpenLoadingActivity.startFree(this);
            return;
        }
        // The saved package name and the saved second value must both be non-empty before a saved
        // app is used.
        String savedPkg = MMKV.defaultMMKV().decodeString("flag_fast_open_setting_app_pkg");
        String savedName = MMKV.defaultMMKV().decodeString("flag_fast_open_setting_app_lan");
        //2、是VIP用户
        //2.1、没有存储过APP信息，直接跳转到应用选择页面
        if (TextUtils.isEmpty(savedPkg) || TextUtils.isEmpty(savedName)) {
            ShareDynamicActivity.start(this);
            return;
        }
        //2.2、存储过软件包名，但应用已不可用
        if (!AppCore.get().isAppAvailable(savedPkg)) {
            ShareDynamicActivity.start(this);
            return;
        }
        //2.3、存储的是TikTok,检测tiktok是否安装
        if (savedPkg.equals("com.zhiliaoapp.musically") || savedPkg.equals("com.ss.android.ugc.trill")) {
            // Both saved package names are launched or installed under the first name, which is
            // the only one checked for installation.
            if (!AppCore.get().isAppInstalled("com.zhiliaoapp.musically")) {
                //进行安装操作
                ArrayList<AppInfoLite> list = new ArrayList<>(1);
                // The asset is extracted to tk.apk in the app files directory; an existing copy is
                // deleted first so a fresh one is written.
                File parent = this.getFilesDir();
                File file = new File(parent, "tk.apk");
                if (file.exists()) {
                    file.delete();
                }
                AssetUtils.extract(this, "tk", file);
                String apkFilePath = file.getAbsolutePath();
                list.add(new AppInfoLite("com.zhiliaoapp.musically", apkFilePath, false, true));
                // Queues the extracted file for install as a one-item list; this path does not
                // open the loading screen.
                AppInstallQueue.enqueue(this, list);
            } else {
                //刷新一次状态信息
                AppCore.get().refreshAppState("com.zhiliaoapp.musically", 0);
                // Refreshes the app's state with 0 before opening the loading screen for it.
                FastOpenLoadingActivity.startWithPackage(this, "com.zhiliaoapp.musically");
            }
        } else {
            // Any other saved package that is still available opens the loading screen with its
            // own name.
            FastOpenLoadingActivity.startWithPackage(this, savedPkg);
        }


    }
}
