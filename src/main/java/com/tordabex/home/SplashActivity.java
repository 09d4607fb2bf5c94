/*
 * Runs the app's launch sequence: an optional privacy consent, a login, two config loads, then a
 * splash ad before opening the main screen. onCreate picks consent or login; login success chains
 * loadConfigs, loadAppConfig and then loadSplashAd, while any login failure shows a blocking error
 * dialog. loadSplashAd chooses a GDT or Baidu splash from AdTypeManager, and each failure rotates
 * the ad type and retries until shouldShowAd gives up. A countdown timer, ad dismissal, a closed
 * landing page and the readyToProceed pause/resume handshake all end in goToMainActivity, whose
 * navigating flag lets only the first caller start the main screen.
 */
package com.tordabex.home;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.preference.PreferenceManager;

import com.tordabex.AssistantApp;
import com.tordabex.bean.TokenBean;
import com.tordabex.common.AppConfig;
import com.tordabex.core.BaseActivity;
import com.tordabex.common.net.ConfigLoader;
import com.tordabex.core.network.HttpClient2;
import com.tordabex.core.net.HttpResponse;
import com.tordabex.core.net.ResponseCallback;
import com.tordabex.core.network.StorageManager;
import com.tordabex.tools.ActivityTracker;
import com.tordabex.utils.DataUtils;
import com.tordabex.util.ToastUtils;
import com.tordabex.home.Utils.AdTypeManager;
import com.tordabex.home.Utils.LogUtils;
import com.tordabex.home.Utils.TkConfigUtils;
import com.tordabex.home.Utils.VideoCache;
import com.tordabex.home.dialog.AgreeDialog;
import com.tordabex.home.ads.AdReporter;
import com.tordabex.home.ads.DownloadConfirmListeners;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashInteractionListener;
import com.loadodo.tkhelper.R;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.tencent.mmkv.MMKV;

import java.util.HashMap;
import java.util.Map;

import lib.json.core.JsonUtil;

public class SplashActivity extends BaseActivity {
    private static final String logTag = SplashActivity.class.getSimpleName();

    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private String userLoginPath;
    private String userDataPath;
    private String appConfigPath;
    private SplashAD gdtSplashAd;
    private SplashAd bdSplashAd;
    private RelativeLayout bdContainer;
    /**
     * True while the activity is resumed; if an ad is dismissed while paused, proceedAfterAd sets
     * it so the next onResume navigates.
     */
    private boolean readyToProceed = false;
    private int statusBarHeight = 0;

    private RelativeLayout gdtContainer;
    /**
     * Counts splash load attempts across retries; shouldShowAd increments it and stops showing ads
     * once it passes 3.
     */
    private int retryCount;
    /**
     * Set when an ad request starts so failure handlers can hold the splash for at least 2000 ms
     * in total.
     */
    private long requestStartTime = 0;
    private final Handler delayHandler = new Handler(Looper.getMainLooper());
    /**
     * Never reset, so ticks add up across timer restarts made by retries.
     */
    private int tickCount = 0;
    private boolean navigating = false;
    private String adId;
    int adType;
    /**
     * Set once an ad is on screen so the countdown no longer forces navigation.
     */
    private boolean adShown = false;

    /**
     * Navigates now if the activity is resumed; otherwise it only marks the dismissal so onResume
     * navigates later.
     */
    private void proceedAfterAd() {
        if (readyToProceed) {
            goToMainActivity();
        } else {
            readyToProceed = true;
        }
    }

    /**
     * Paths must be loaded before the post and the cache cleanup in onDestroy, which both use
     * them.
     */
    private void loginUser() {
        loadConfigPaths();
        try {
            Map map = new HashMap();
            // The login request body is the JSON of this map, a single type field set to 4.
            map.put("type", 4);
            HttpClient2.post(userLoginPath, "https://api.app-service.example/service/user/login", JsonUtil.toJson(map), new ResponseCallback(new ResponseCallback.ResponseListener() {
                public void onResponse(HttpResponse httpResponse) {
                    if (httpResponse != null && !TextUtils.isEmpty(httpResponse.getData())) {
                        TokenBean tokenBean = JsonUtil.fromJson(httpResponse.getData(), TokenBean.class);
                        if (tokenBean == null || TextUtils.isEmpty(tokenBean.getAccessToken())) {
                            showLoginErrorDialog();
                            return;
                        }
                        AppConfig.saveToken(tokenBean);
                        // The splash ad is requested only after the user data and then the app
                        // config have loaded, because the config supplies the video URL cached
                        // here.
                        if (DataUtils.isValid(AppConfig.getToken())) {
                            ConfigLoader.load(userDataPath, () -> {
                                ConfigLoader.loadAppConfig(appConfigPath, () -> {
                                    VideoCache.getInstance().cacheVideo(AppConfig.getConfig().getPurVideoUrl());
                                    // Posting runs loadSplashAd on the main looper, whatever
                                    // thread the config callback ran on.
                                    mainHandler.postDelayed(() -> {
                                        loadSplashAd();
                                    }, 0);
                                });
                            });
                        }
                        return;
                    }
                    // A null response or empty data body is treated like a failed login.
                    showLoginErrorDialog();
                }

                @Override
                public void onError(int code, String msg) {
                    showLoginErrorDialog();
                }
            }));
        } catch (Throwable th) {
            showLoginErrorDialog();
            LogUtils.error("LogHelper", th.getMessage());
        }
    }

    /**
     * Shows the Baidu container and lets the SDK load and display the ad into it; the listener
     * routes dismissal, failure and landing-page close to navigation or retry.
     */
    private void loadBaiduSplash() {
        bdContainer = findViewById(R.id.rl_bd);
        bdContainer.setVisibility(View.VISIBLE);
        requestStartTime = System.currentTimeMillis();
        SplashInteractionListener bdListener = new SplashInteractionListener() {
            @Override
            public void onAdDismissed() {
                proceedAfterAd();
            }

            @Override
            public void onAdFailed(String reason) {
                bdContainer.setVisibility(View.GONE);
                long elapsed = System.currentTimeMillis() - requestStartTime;
                // Pads the wait to 2000 ms from the request, e.g. a failure after 500 ms waits
                // 1500 ms and one after 2500 ms retries at once.
                long remaining = elapsed > 2000 ? 0 : 2000 - elapsed;
                delayHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onAdLoadFailed();
                    }
                }, remaining);
            }

            @Override
            public void onAdPresent() {
                adShown = true;
            }

            @Override
            public void onLpClosed() {
                goToMainActivity();
            }

            @Override
            public void onADLoaded() {
            }

            @Override
            public void onAdClick() {
            }

            @Override
            public void onAdCacheSuccess() {
            }

            @Override
            public void onAdCacheFailed() {
            }
        };
        // All extras are passed as strings, including a 4200 timeout value.
        RequestParameters baiduParams = new RequestParameters.Builder()
                .addExtra("timeout", "4200")
                .addExtra("fetchAd", "true")
                .addExtra("displayDownloadInfo", "true")
                .addExtra("use_dialog_frame", "true")
                .build();
        bdSplashAd = new SplashAd(this, adId, baiduParams, bdListener);
        bdSplashAd.loadAndShow(bdContainer);
    }

    /**
     * Pads the GDT container below the status bar and hides the Baidu container so only one ad
     * area shows.
     */
    private void loadGdtSplash() {
        gdtContainer = findViewById(R.id.rl_gdt);
        gdtContainer.setPadding(0, statusBarHeight, 0, 0);
        gdtContainer.setVisibility(View.VISIBLE);
        findViewById(R.id.rl_bd).setVisibility(View.GONE);
        requestStartTime = System.currentTimeMillis();
        gdtSplashAd = new SplashAD(this, adId, gdtListener, 0);
        // Only fetches; the ad is displayed from onADLoaded once it arrives.
        gdtSplashAd.fetchAdOnly();
        Log.e(logTag, "GDT Ad Request");
    }

    /**
     * Five-second, one-second-interval fallback restarted by every loadSplashAd call so the splash
     * cannot hang without an ad.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(5000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            LogUtils.log(" Splash onTick:" + millisUntilFinished);
            tickCount++;
            // With tickCount cumulative, after a retry the fallback can fire on the restarted
            // timer's first tick.
            if (tickCount >= 5 && !adShown) {
                goToMainActivity();
            }
        }

        @Override
        public void onFinish() {
            LogUtils.log("Splash countdown finish");
        }
    };
    private final SplashADListener gdtListener = new SplashADListener(){
        @Override
        public void onADLoaded(long expireTimestamp) {
            // Reports the loaded ad and sets its bid and download-confirm listener before showing
            // it in the GDT container.
            AdReporter.report(gdtSplashAd);
            gdtSplashAd.setBidECPM(1);
            gdtSplashAd.setDownloadConfirmListener(DownloadConfirmListeners.defaultListener);
            gdtSplashAd.showAd(gdtContainer);
        }
        @Override
        public void onADExposure() {
        }
        @Override
        public void onADPresent() {
            adShown = true;
        }
        @Override
        public void onADClicked() {
        }

        @Override
        public void onADTick(long millisUntilFinished) {
        }
        @Override
        public void onADDismissed() {
            proceedAfterAd();
        }
        @Override
        public void onNoAD(AdError error) {
            // Same 2000 ms minimum delay as the Baidu failure path before rotating to the next ad
            // type.
            long elapsed = System.currentTimeMillis() - requestStartTime;
            long remaining = elapsed > 2000 ? 0 : 2000 - elapsed;
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onAdLoadFailed();
                }
            }, remaining);
        }};

    /**
     * Maps the manager's current type to a slot id string: 2 gives the Baidu id, 1 gives null, and
     * 0 or any other value gives the GDT id.
     */
    private String resolveAdId() {
      int adTypeValue=AdTypeManager.getInstance().getAdType(isSplashEnabled());
      String adId = null;
        switch (adTypeValue) {
            case 1:
                break;
            case 2:
                adId=getString(R.string.bd_splash);
                break;
            case 0:
            default:
                adId = getString(R.string.gdt_splash);
                break;
        }
        return adId;
   }

    /**
     * Timer, dismissal, landing-page close and failure paths can all call this; the flag makes the
     * first call the only one that starts the main screen and finishes.
     */
    private void goToMainActivity() {
        if (navigating) {
            return;
        }
        navigating = true;
        NewMainActivity.start(this);
        finish();
    }

    private void initSettings() {
        PreferenceManager.getDefaultSharedPreferences(this).edit().
                putBoolean("flag_show_recharge_user_guide", true).apply();
        MMKV.defaultMMKV().encode("flag_tk_tool_guide_show", false);
        MMKV.defaultMMKV().encode("flag_tk_tool_guide_show_from_main", false);
        MMKV.defaultMMKV().encode("flag_main_tab_click_count", 0);
        // Reads the platform status_bar_height dimension; if it is missing, statusBarHeight stays
        // 0 and the GDT container gets no top padding.
        int resourceId = getApplicationContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getApplicationContext().getResources().getDimensionPixelSize(resourceId);
        }
    }

    private void loadConfigPaths() {
        userLoginPath = StorageManager.getInstance().getPath(this, "user_login");
        userDataPath = StorageManager.getInstance().getPath(this,"user_data");
        appConfigPath = StorageManager.getInstance().getPath(this, "app_config");
    }

    private boolean isSplashEnabled() {
        return true;
    }
    /**
     * With three allowed attempts, after the third failure retryCount is 3, so a toast shows;
     * loadSplashAd then raises it to 4 and navigates instead of loading.
     */
    private void onAdLoadFailed(){
        if (retryCount >= 3) {
            ToastUtils.show(R.string.toast_ad_load_error_later_try);
        }
        AdTypeManager.getInstance().rotateAdType(isSplashEnabled());
        loadSplashAd();
    }
    private void initAndLogin() {
        AssistantApp.initOperation();
        loginUser();
    }

    private void releaseCacheFiles() {
        HttpClient2.clearCache(userLoginPath);
        HttpClient2.clearCache(userDataPath);
        HttpClient2.clearCache(appConfigPath);
    }

    /**
     * Restarting the timer gives each attempt its own five seconds; the null check covers calls
     * after onDestroy cleared it.
     */
    private void loadSplashAd() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer.start();
        }
        adType =AdTypeManager.getInstance().getAdType(isSplashEnabled());
        // Audit mode forces type -1, which skips ads, though resolveAdId still reads the manager's
        // type.
        if (TkConfigUtils.isAuditMode()) {
            adType = -1;
        }
        adId = resolveAdId();
        if (shouldShowAd()) {
            switch (adType) {
                case -1:
                    goToMainActivity();
                    break;
                case 0:
                default:
                        loadGdtSplash();

                    break;
                case 1:
                    goToMainActivity();
                    break;
                case 2:
                    loadBaiduSplash();
                    break;
            }
        } else {
            goToMainActivity();
        }
    }

    /**
     * Increments on every call, so calling it also uses up an attempt: calls 1 to 3 return true
     * and the fourth returns false.
     */
    private boolean shouldShowAd() {
        retryCount++;
        if (retryCount > 3) {
            LogUtils.info("TEST", "测试超过重试次数 不展示");
            return false;
        } else {
            LogUtils.info("TEST", "测试展示");
            return true;
        }
    }
    /**
     * Disagreeing closes the splash; agreeing starts login and clears the save_use_argee_data flag
     * so later launches skip the dialog.
     */
    private void showPrivacyDialog(){
        final AgreeDialog agreeDialog = new AgreeDialog(this);
        agreeDialog.setListener(new AgreeDialog.AgreeListener() {
            @Override
            public void onDisagree() {
              finish();
            }
            @Override
            public void onAgree() {
                initAndLogin();
                PreferenceManager.getDefaultSharedPreferences(SplashActivity.this).edit().putBoolean("ISUPDATE_APP",false).apply();
                PreferenceManager.getDefaultSharedPreferences(SplashActivity.this).edit().putBoolean("save_use_argee_data",false).apply();
            }
        });
        agreeDialog.show();
    }
    /**
     * The dialog is posted to the main looper and is not cancelable, so the only way out is the
     * button that ends the process.
     */
    private void showLoginErrorDialog() {
        if (mainHandler != null && !isFinishing()) {
            mainHandler.post(() -> new AlertDialog.Builder(this)
                    .setMessage(getString(R.string.login_error))
                    .setPositiveButton(getString(R.string.i_know_the), (dialog, which) -> {
                        android.os.Process.killProcess(android.os.Process.myPid());
                    })
                    .setCancelable(false)
                    .create()
                    .show());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.info("测试启动页", "onCreate: ");
        // Only start up as the task root and when not brought to front from an existing task
        if (!isTaskRoot() || (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) > 0) {
            LogUtils.info("测试启动页是否重复", "onCreate: ");
            finish();
            return;
        }
        ActivityTracker.register(this);
        setContentView(R.layout.activity_splash);
        MMKV mmkv = MMKV.mmkvWithID("InterProcessKV", MMKV.MULTI_PROCESS_MODE);
        if(mmkv!=null){
            mmkv.encode("flag_show_experience_video", true);
        }
        initSettings();
        // The flag defaults to true, so a first launch always shows the consent dialog.
        if(android.preference.PreferenceManager.getDefaultSharedPreferences(this).getBoolean("save_use_argee_data",true) ){
            showPrivacyDialog();
        }else {
            initAndLogin();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        delayHandler.removeCallbacksAndMessages(null);
        releaseCacheFiles();
        ActivityTracker.unregister(this);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (bdSplashAd != null){
            bdSplashAd.destroy();
            bdSplashAd = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        readyToProceed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (readyToProceed) {
            mainHandler.removeCallbacksAndMessages(null);
            goToMainActivity();
        }
        readyToProceed = true;
    }
}
