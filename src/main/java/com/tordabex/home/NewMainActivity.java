/*
 * Hosts the main tab screen: on creation it picks a four-tab or five-tab layout from TkConfigUtils
 * flags, binds fragments to a CommonTabLayout, and starts an update check. Each resume refreshes
 * the user profile, may open a video list once when a stored flag is set, records overlay
 * permission under "freeze_float_win" and dismisses the floating window. Tab listeners play an
 * animated icon and log analytics events, and in the five-tab layout they trigger guides through
 * showTabGuide, which reads the fragments field. Static methods build a floating window whose tap
 * flips a translation flag saved to multi-process MMKV. Network requests keep their tags so
 * onDestroy can cancel them.
 */
package com.tordabex.home;

import com.alibaba.fastjson.JSON;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tordabex.AssistantApp;
import com.tordabex.bean.UpdateBean;
import com.tordabex.bean.UserBean;
import com.tordabex.common.AppConfig;
import com.tordabex.core.BaseActivity;
import com.tordabex.core.network.HttpClient2;
import com.tordabex.core.net.HttpResponse;
import com.tordabex.core.net.ResponseCallback;
import com.tordabex.core.network.StorageManager;
import com.tordabex.tools.ActivityTracker;
import com.tordabex.common.AppInfo;
import com.tordabex.utils.DataUtils;
import com.tordabex.glide.ImageLoader;
import com.tordabex.home.Utils.AppConstants;
import com.tordabex.home.Utils.ConfigPrefs;
import com.tordabex.home.Utils.EventLogger;
import com.tordabex.home.Utils.FloatPermissionUtils;
import com.tordabex.home.Utils.TkConfigUtils;
import com.tordabex.home.bean.VideoSpecialBean;
import com.tordabex.home.dialog.FeedBackDialog;
import com.tordabex.home.fragments.HomeFragment;
import com.tordabex.home.fragments.HomeFragment2;
import com.tordabex.home.fragments.MineFragment;
import com.tordabex.home.fragments.SeaSchoolFragment;
import com.tordabex.home.fragments.TreasureFragment;
import com.tordabex.widgets.UpdateDialog;
import com.blankj.utilcode.util.RomUtils;
import com.blankj.utilcode.util.SPUtils;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.loadodo.tkhelper.R;
import com.lzf.easyfloat.EasyFloat;
import com.lzf.easyfloat.anim.DefaultAnimator;
import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.interfaces.OnFloatCallbacks;
import com.tencent.mmkv.MMKV;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class NewMainActivity extends BaseActivity {
    /**
     * Set only by loadSpecialVideo, to the first entry of the returned list.
     */
    private VideoSpecialBean specialVideo;
    /**
     * Time of the last back press that showed the quit toast; starting at 0 means the first press
     * always counts as "more than two seconds ago".
     */
    private long lastBackPressTime = 0L;

    /**
     * Static because the static floating-window methods read and write it; showFreezeFloatWindow
     * resets it to true whenever it builds the window.
     */
    private static boolean transEnabled = true;
    /**
     * Time of the last accepted tap on the floating icon, used for the one-second debounce; static
     * so it survives across window rebuilds.
     */
    private static long lastToggleTime;

    private final String TAG = NewMainActivity.class.getSimpleName();
    /**
     * Bound to the main looper so network callbacks and guide requests can post UI work onto the
     * main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    // Resets the configuration to defaults so system settings such as font scale are not applied
    @Override
    public Resources getResources() {
        // Runs on every resource lookup, so the default configuration is reapplied each time
        // rather than once.
        Resources resource = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        resource.updateConfiguration(config, resource.getDisplayMetrics());
        return resource;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so the tracker holds this activity only while
        // it is alive.
        ActivityTracker.add(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        setContentView(R.layout.activity_new_main);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        com.blankj.utilcode.util.BarUtils.setStatusBarLightMode(this, false);
        com.blankj.utilcode.util.BarUtils.transparentStatusBar(this);

        // Tabs are set up before the update check so tabLayout exists by the time onResume runs.
        setupTabs();
        checkAppUpdate();



        // Logs the screen-entry event once per creation, not per resume.
        EventLogger.logEvent(this,
                "100006",
                "进入首页");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels by the tags saved when each request started; a request that never ran leaves its
        // tag null.
        cancelRequests();
        ActivityTracker.remove(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and routed to handleBackPress, so the default finish never
        // runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so AppConfig's user is refreshed each time the screen returns to
        // the front.
        loadUserInfo();
        // One-shot flag: it is cleared to 0 before loading, so the video list opens at most once
        // per time the flag is set, and not at all if VideoListActivity.instance is already
        // non-null.
        if (ConfigPrefs.getInt(this, "show_to_video_key") == 1) {
            ConfigPrefs.putInt2(this, "show_to_video_key", 0);
            if (VideoListActivity.instance == null){
                loadSpecialVideo();
            }
        }

        // Overlay permission is taken from the system setting, but on devices matched by
        // RomUtils.isXiaomi() FloatPermissionUtils must also agree; the result is what
        // toggleFreezeFloatWindow later reads.
        boolean isEnabled = Settings.canDrawOverlays(AssistantApp.getApp());
        if (RomUtils.isXiaomi() && !FloatPermissionUtils.hasPermission(AssistantApp.getApp())) {
            isEnabled = false;
        }
        SPUtils.getInstance().put("freeze_float_win", isEnabled);

        // The window is addressed by the same tag string passed to setTag() in showFreezeFloatWindow,
        // so both places must agree on it.
        if (EasyFloat.isShow("float_window_tag_freeze")) {
            EasyFloat.dismiss("float_window_tag_freeze");
        }

        // Tab 0 asks for the home guide on each resume; in the four-tab layout the fragments field
        // is null, so showTabGuide returns without doing anything.
        if(tabLayout!=null && tabLayout.getCurrentTab() == 0){
            Log.e(TAG,"showTkGuide onResume");
            showTabGuide(0);
        }
    }

    /**
     * Assigned by whichever setup method runs; the listeners and callbacks read it later.
     */
    CommonTabLayout tabLayout;
    /**
     * Filled only by setupTabsWithTools, so it stays null in the four-tab layout; showTabGuide
     * relies on that.
     */
    ArrayList<Fragment> fragments;
    ArrayList<CustomTabEntity> tabEntries;

    /**
     * Supplies a tab's title and its selected and unselected icons through getTabTitle(), getTabSelectedIcon() and getTabUnselectedIcon().
     */
    public class TabEntry implements CustomTabEntity {

        public String title;

        public int selectedIcon;

        public int unselectedIcon;

        /**
         * Icons are drawable resource ids passed straight to CommonTabLayout.
         */
        public TabEntry(String title, int selectedIcon, int unselectedIcon){
            this.title = title;
            this.selectedIcon = selectedIcon;
            this.unselectedIcon = unselectedIcon;
        }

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
     * Audit mode and an enabled isTiktokTabEnabled flag both give the four-tab layout; only when
     * neither holds is the five-tab layout with the tool tab used.
     */
    private void setupTabs(){
        if (TkConfigUtils.isAuditMode()) {
            setupMainTabs();
        } else {
            boolean isTiktokTabEnabled = TkConfigUtils.isTiktokTabEnabled();
            if (isTiktokTabEnabled) {
                setupMainTabs();
            } else {
                setupTabsWithTools();
            }
        }
    }

    // The four-tab layout keeps its lists local, so the tab guide is not shown in this mode
    private void setupMainTabs(){
        ArrayList<Fragment> fragments = new ArrayList<>();
        ArrayList<CustomTabEntity> tabEntries = new ArrayList<>();
        tabEntries.add(new TabEntry("首页", R.drawable.tab_main_se, R.drawable.tab_mian_no));
        tabEntries.add(new TabEntry("出海学堂", R.drawable.icon_college_h, R.drawable.icon_college_n));
        tabEntries.add(new TabEntry("出海宝典", R.drawable.tab_operation_se, R.drawable.tab_operation_no));
        tabEntries.add(new TabEntry("我的", R.drawable.tab_mine_se, R.drawable.tab_mine_no));

        // The lambda reads tabLayout when HomeFragment2 calls it, not now, so the assignment a few
        // lines below is in place by then.
        fragments.add(HomeFragment2.getInstance(tab -> {
            tabLayout.setCurrentTab(tab);
        }));
        fragments.add(SeaSchoolFragment.newInstance(new SeaSchoolFragment.SeaSchoolCallback() {

        }));
        fragments.add(TreasureFragment.getInstance());
        fragments.add(MineFragment.getInstance());
        tabLayout = findViewById(R.id.ctl_tab);

        // Entries and fragments are paired by index and shown in fl_container, so both lists must
        // keep the same length and order.
        tabLayout.setTabData(tabEntries, this, R.id.fl_container, fragments);
        tabLayout.setOnTabSelectListener(fourTabListener);
        setupTabIndicator();

        // An intent extra may choose the starting tab; the index is passed on unchecked, so it
        // must lie in 0..3.
        int tabIndex = 0;
        if(getIntent() != null){
            tabIndex = getIntent().getIntExtra("new_flag_tab_index", 0);
        }
        tabLayout.setCurrentTab(tabIndex);
    }

    /**
     * Saved so cancelRequests can cancel the update request.
     */
    private String appUpdateTag;
    private void checkAppUpdate() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(NewMainActivity.this);
        // The preference defaults to true, so the check runs only after "ISUPDATE_APP" has been
        // stored as false.
        boolean isDisableCheck = sp.getBoolean("ISUPDATE_APP", true);
        if (!isDisableCheck) {
            try {
                appUpdateTag = StorageManager.getInstance().getTag(this, "app_update");
                HttpClient2.get(
                        appUpdateTag,
                        "https://api.example/config/update",
                        "",
                        new ResponseCallback(new ResponseCallback.ResponseListener() {
                            @Override
                            public void onSuccess(HttpResponse responseData) {
                                // An empty or missing body ends the callback without showing
                                // anything.
                                if (responseData != null && !TextUtils.isEmpty(responseData.getData())) {
                                    UpdateBean updateBean = JSON.parseObject(responseData.getData(), UpdateBean.class);
                                    if (updateBean != null) {
                                        String skippedVersion = PreferenceManager.getDefaultSharedPreferences(NewMainActivity.this)
                                                .getString("skip_this_version", "");

                                        // The key joins package name and version, e.g. package
                                        // "a.b" and version "2.1" give "a.b_2.1"; the dialog is
                                        // skipped only when this equals the stored
                                        // "skip_this_version" string exactly.
                                        String key = AppInfo.getInstance().AppPackageName + "_" + updateBean.getVersion();
                                        if (!skippedVersion.equals(key)) {
                                            // Posted to the main handler so the dialog is built on
                                            // the main thread whatever thread delivers the
                                            // callback.
                                            mainHandler.post(() -> {
                                                UpdateDialog updateDialog = new UpdateDialog(NewMainActivity.this, updateBean, true);
                                                updateDialog.show();
                                            });
                                        }

                                    }
                                }
                            }

                            @Override
                            public void onError(int code, String msg) {
                            }
                        }));
            } catch (Throwable t) {
                // Any Throwable from starting the request is only logged, so a failed update check
                // never stops onCreate.
                Log.v("LogHelper", t.getMessage());
            }
        }
    }

    /**
     * Positions 0 to 3 match the order of setupMainTabs; each selection plays that tab's animated
     * icon and logs one event to MobclickAgent and one to EventLogger, and no guide is shown in
     * this layout.
     */
    private com.flyco.tablayout.listener.OnTabSelectListener fourTabListener = new com.flyco.tablayout.listener.OnTabSelectListener() {
        @Override
        public void onTabSelect(int position) {

            if(position==0){

                ImageLoader.loadGif(NewMainActivity.this, tabLayout.getIconView(0), R.drawable.tab_home_gif, 1);

                MobclickAgent.onEvent(NewMainActivity.this,"10001");

                EventLogger.logEvent(NewMainActivity.this,
                        "100001",
                        "点击首页");

            }else if(position==1){

                ImageLoader.loadGif(NewMainActivity.this, tabLayout.getIconView(1), R.drawable.tab_sea_gif, 1);

                MobclickAgent.onEvent(NewMainActivity.this,"10007");

                EventLogger.logEvent(NewMainActivity.this,
                        "100007",
                        "点击出海学堂");
            }else if(position==2){

                ImageLoader.loadGif(NewMainActivity.this, tabLayout.getIconView(2), R.drawable.tab_treasure_gif, 1);

                MobclickAgent.onEvent(NewMainActivity.this,"10002");

                EventLogger.logEvent(NewMainActivity.this,
                        "100002",
                        "点击出海宝典");

            }else if(position==3){

                ImageLoader.loadGif(NewMainActivity.this, tabLayout.getIconView(3), R.drawable.tab_mine_gif, 1);

                MobclickAgent.onEvent(NewMainActivity.this,"10005");

                EventLogger.logEvent(NewMainActivity.this,
                        "100005",
                        "点击我的");
            }
        }

        @Override
        public void onTabReselect(int position) {
        }
    };

    /**
     * Unlike setupMainTabs this fills the fragments and tabEntries fields, so showTabGuide can
     * find the HomeFragment2 at index 0 and the HomeFragment at index 3.
     */
    private void setupTabsWithTools(){
        fragments = new ArrayList<>();
        tabEntries = new ArrayList<>();
        tabEntries.add(new TabEntry("首页", R.drawable.tab_main_se, R.drawable.tab_mian_no));
        tabEntries.add(new TabEntry("出海学堂", R.drawable.icon_college_h, R.drawable.icon_college_n));
        tabEntries.add(new TabEntry("出海宝典", R.drawable.tab_operation_se, R.drawable.tab_operation_no));
        tabEntries.add(new TabEntry("TK工具", R.drawable.tab_tool_se, R.drawable.tab_tool_no));
        tabEntries.add(new TabEntry("我的", R.drawable.tab_mine_se, R.drawable.tab_mine_no));

        fragments.add(HomeFragment2.getInstance(tab -> {
            // 99 asks to switch to the tool tab and show its guide
            if(tab == 99){
                // The guide is posted to the main handler, so it runs after setCurrentTab below
                // has switched to tab 3.
                tab=3;
                Log.e(TAG,"showTkGuide onChange");
                showTabGuide(3);
            }
            tabLayout.setCurrentTab(tab);
        }));
        fragments.add(SeaSchoolFragment.newInstance(new SeaSchoolFragment.SeaSchoolCallback() {

        }));
        fragments.add(TreasureFragment.getInstance());
        // Index 3 is the tool tab; showTabGuide casts this position to HomeFragment, so reordering
        // the list breaks that cast.
        fragments.add(HomeFragment.newInstance(new ToolTabListener(this)));
        fragments.add(MineFragment.getInstance());
        tabLayout = findViewById(R.id.ctl_tab);

        tabLayout.setTabData(tabEntries, this, R.id.fl_container, fragments);
        tabLayout.setOnTabSelectListener(fiveTabListener);
        setupTabIndicator();

        // The five-tab layout opens on the tool tab unless the intent extra names another index in
        // 0..4.
        int tabIndex = 3;
        if(getIntent() != null){
            tabIndex = getIntent().getIntExtra("new_flag_tab_index", 3);
        }
        tabLayout.setCurrentTab(tabIndex);
    }

    /**
     * Positions 0 to 4 match setupTabsWithTools: the tool tab at 3 and "mine" at 4 use different
     * icons and event ids than in the four-tab listener, and the home tab also asks for its guide.
     */
    private com.flyco.tablayout.listener.OnTabSelectListener fiveTabListener = new com.flyco.tablayout.listener.OnTabSelectListener() {
        @Override
        public void onTabSelect(int position) {
            if (position == 0) {
                ImageLoader.loadGif(NewMainActivity.this, tabLayout.getIconView(0), R.drawable.tab_home_gif, 1);

                Log.e(TAG, "showTkGuide onTabSelect");
                // Selecting the home tab requests its guide each time, subject to the checks in
                // showTabGuide.
                showTabGuide(0);

                MobclickAgent.onEvent(NewMainActivity.this, "10001");

                EventLogger.logEvent(NewMainActivity.this,
                        "100001",
                        "点击首页");


            } else if (position == 1) {
                ImageLoader.loadGif(NewMainActivity.this, tabLayout.getIconView(1), R.drawable.tab_sea_gif, 1);

                MobclickAgent.onEvent(NewMainActivity.this, "10007");

                EventLogger.logEvent(NewMainActivity.this,
                        "100007",
                        "点击出海学堂");
            } else if (position == 2) {
                ImageLoader.loadGif(NewMainActivity.this, tabLayout.getIconView(2), R.drawable.tab_treasure_gif, 1);

                MobclickAgent.onEvent(NewMainActivity.this, "10002");

                EventLogger.logEvent(NewMainActivity.this,
                        "100002",
                        "点击出海宝典");

            } else if (position == 3) {
                ImageLoader.loadGif(NewMainActivity.this, tabLayout.getIconView(3), R.drawable.tab_tool_gif, 1);

                MobclickAgent.onEvent(NewMainActivity.this, "10008");

                EventLogger.logEvent(NewMainActivity.this,
                        "100008",
                        "点击TK快翻");

            } else if (position == 4) {
                ImageLoader.loadGif(NewMainActivity.this, tabLayout.getIconView(4), R.drawable.tab_mine_gif, 1);

                MobclickAgent.onEvent(NewMainActivity.this, "10005");

                EventLogger.logEvent(NewMainActivity.this,
                        "100005",
                        "点击我的");
            }

        }

        @Override
        public void onTabReselect(int position) {
        }
    };

    // A second back press within two seconds exits, unless the feedback dialog is shown first
    private void handleBackPress() {
        // With lastBackPressTime at 10000, a press at 11500 (1500 ms later) takes the exit path,
        // while one at 12500 shows the toast again and resets the time.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            Toast.makeText(NewMainActivity.this, getResources().getString(R.string.quit_tip), Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            // showIfDue reports whether it showed the dialog; if it did, the process ends only
            // from the dialog's onSuccess.
            boolean dialogShown = FeedBackDialog.showIfDue(this, new FeedBackDialog.FeedBackListener() {
                @Override
                public void onSuccess() {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            });

            if (!dialogShown) {
                // Killing the process ends it without onDestroy, so cancelRequests and
                // ActivityTracker.remove do not run on this path.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
    }

    private String userInfoTag;
    private void loadUserInfo(){
        // The tag is replaced on each resume, so cancelRequests cancels only the most recent
        // profile request.
        userInfoTag = StorageManager.getInstance().getTag(this, "user_data");
        HttpClient2.post(userInfoTag,
                "https://api.example/user/info",
                "",
                new ResponseCallback(new ResponseCallback.ResponseListener() {
                    @Override
                    public void onSuccess(HttpResponse responseData) {
                        // The body is parsed only when DataUtils.isValid accepts it; otherwise the
                        // stored user stays as it was.
                        if (DataUtils.isValid(responseData.getData())) {
                            UserBean userBean = JSON.parseObject(responseData.getData(), UserBean.class);
                            AppConfig.setUser(userBean);
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                    }
                }));
    }

    private void setupTabIndicator(){
        // Tab 2 is the treasure tab in both layouts, so the indicator applies to the same tab
        // either way.
        tabLayout.setMsgMargin(2, -5, 5);
        // The dot shows until the corner-mark preference is stored as false; it defaults to true.
        if (SPUtils.getInstance().getBoolean(AppConstants.menuVideoCornerMarkKey, true)) {
            tabLayout.showDot(2);
        } else {
            tabLayout.hideMsg(2);
        }
    }

    private String specialVideoTag;
    private void loadSpecialVideo() {
        // nextId 0 requests the first page of the category list.
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("nextId", 0);
        specialVideoTag = StorageManager.getInstance().getTag(this, "special_video");
        HttpClient2.post(specialVideoTag,
                "https://api.example/backstageConfig/videoCategoryList",
                JSON.toJSONString(requestMap),
                new ResponseCallback(new ResponseCallback.ResponseListener() {
                    @Override
                    public void onSuccess(HttpResponse responseData) {
                        if (responseData != null && !TextUtils.isEmpty(responseData.getData())) {
                            // The data object's "list" field holds the array of categories.
                            String jsonList = JSON.parseObject(responseData.getData()).getString("list");
                            List<VideoSpecialBean> videoList = JSON.parseArray(jsonList, VideoSpecialBean.class);
                            // Only the first category is used; its id opens VideoListActivity, and
                            // an empty list opens nothing.
                            if (videoList.size() > 0) {
                                specialVideo = videoList.get(0);
                                VideoListActivity.start(NewMainActivity.this, specialVideo.getId());
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                    }
                })
        );
    }


    /**
     * Each cancel uses the tag from the latest start of that request.
     */
    private void cancelRequests(){
        HttpClient2.cancel(appUpdateTag);
        HttpClient2.cancel(userInfoTag);
        HttpClient2.cancel(specialVideoTag);
    }

    /**
     * Recomputes overlay permission the same way onResume does and stores it; the window is
     * toggled only when permission is present, and nothing is dismissed here when it is absent.
     */
    public static void updateFreezeFloatWindow() {
        boolean canDrawOverlays = Settings.canDrawOverlays(AssistantApp.getApp());
        if (RomUtils.isXiaomi() && !FloatPermissionUtils.hasPermission(AssistantApp.getApp())) {
            canDrawOverlays = false;
        }
        SPUtils.getInstance().put("freeze_float_win", canDrawOverlays);
        if (canDrawOverlays) {
            toggleFreezeFloatWindow();
        }
    }

    private static void showFreezeFloatWindow() {
        // Each rebuild starts in the enabled state, so the icon opens showing the open icon.
        transEnabled = true;

        final EasyFloat.Builder builder = EasyFloat.with(AssistantApp.getApp())
                .setShowPattern(ShowPattern.ALL_TIME)
                .setSidePattern(SidePattern.DEFAULT)
                .setGravity(Gravity.TOP | Gravity.END, -20, 350)
                .setLayout(R.layout.view_freeze_float_window, view -> {
                    // Captured so the click handler can swap the same view's image.
                    final ImageView floatIcon = view.findViewById(R.id.iv_float);
                    floatIcon.setImageResource(
                            transEnabled ? R.drawable.open_tran_icon : R.drawable.stop_tran_icon
                    );
                    view.findViewById(R.id.iv_float).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Ignore taps within one second of the last toggle
                            if (System.currentTimeMillis() - lastToggleTime < 1000L) {
                                return;
                            }
                            // Flipping the shared static keeps the icon and the stored value in
                            // step.
                            transEnabled = !transEnabled;
                            if (transEnabled) {
                                floatIcon.setImageResource(R.drawable.open_tran_icon);
                            } else {
                                floatIcon.setImageResource(R.drawable.stop_tran_icon);
                            }

                            // Opened in multi-process mode so the value is shared with any process
                            // opening the same MMKV id.
                            MMKV mmkv = MMKV.mmkvWithID("InterProcessKV", MMKV.MULTI_PROCESS_MODE);
                            // Stores the icon's flag, so the stored state follows what the icon shows.
                            mmkv.encode("TransEnabled", transEnabled);
                            // Updated only after an accepted toggle, so taps ignored by the
                            // debounce do not extend the one-second window.
                            lastToggleTime = System.currentTimeMillis();
                        }
                    });
                    // Closing only dismisses the window; the stored flags stay, so a later
                    // toggleFreezeFloatWindow call can show it again.
                    view.findViewById(R.id.float_close_icon).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (EasyFloat.isShow("float_window_tag_freeze")) {
                                EasyFloat.dismiss("float_window_tag_freeze");
                            }
                        }
                    });
                })
                .setTag("float_window_tag_freeze")
                .setDragEnable(true)
                .setMatchParent(false, false)
                .setAnimator(new DefaultAnimator())
                .registerCallbacks(new OnFloatCallbacks() {
                    // Callbacks are registered but every handler is empty, so no window event
                    // triggers any action here.
                    @Override
                    public void touchEvent(@NotNull View view, @NotNull MotionEvent motionEvent) {

                    }

                    @Override
                    public void drag(@NotNull View view, @NotNull MotionEvent motionEvent) {

                    }

                    @Override
                    public void show(@NotNull View view) {

                    }

                    @Override
                    public void hide(@NotNull View view) {

                    }

                    @Override
                    public void dismiss() {

                    }

                    @Override
                    public void createdResult(boolean isCreated, @Nullable String msg, @Nullable View view) {

                    }

                    @Override
                    public void dragEnd(@NotNull View view) {

                    }
                });
        // The window is shown from the application context, so it does not depend on this activity
        // being alive.
        builder.show();
    }

    /**
     * The window is shown only when both "freeze_float_win" and
     * "open_the_fast_flip_permissions_tag" are true; otherwise any shown copy is dismissed by its
     * tag.
     */
    public static void toggleFreezeFloatWindow() {
        boolean isFreezeFloatWinEnable = SPUtils.getInstance().getBoolean("freeze_float_win", false);
        boolean isOpen = SPUtils.getInstance().getBoolean("open_the_fast_flip_permissions_tag", false);
        if (isOpen && isFreezeFloatWinEnable) {
            showFreezeFloatWindow();
        } else {
            EasyFloat.dismiss("float_window_tag_freeze");
        }
    }

    /**
     * Returns early in audit mode, when getVipStatus() is 1, or when the fragments field is null
     * or empty as in the four-tab layout; only positions 0 and 3 have guides. The try covers only
     * posting: the casts and guide calls run later inside the posted tasks.
     */
    private void showTabGuide(int position) {

        if (TkConfigUtils.isAuditMode()) {
            return;
        }
        if (TkConfigUtils.getVipStatus() == 1){
            return;
        }
        if (fragments == null || fragments.isEmpty()){
            return;
        }
        try {
            if(position==0){
                mainHandler.post(() -> {
                    HomeFragment2 tkFragment = (HomeFragment2) fragments.get(position);
                    tkFragment.showTikTokGuide();
                });
            }else if(position==3){
                mainHandler.post(() -> {
                    HomeFragment homeFragment = (HomeFragment) fragments.get(position);
                    homeFragment.showToolGuide("flag_tk_tool_guide_show_from_main");
                });
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Starts the activity only from an Activity context; any other context, or null, does nothing.
     */
    public static void start(Context context) {
        if (context != null && context instanceof Activity) {
            context.startActivity(new Intent(context, NewMainActivity.class));
        }
    }
}
