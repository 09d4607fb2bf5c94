/*
 * Shows a staged loading screen while an app in the AppCore virtual environment is started from
 * the intent passed as KEY_INTENT. onCreate resolves the AppInfo, builds the views and the
 * handler, then calls checkPermissionsAndLaunch, which decides whether host runtime permissions
 * must be requested first. Every path that goes ahead calls launchAfterDelay, which keeps at least
 * one second of splash before prepareLaunch. prepareLaunch stores the pending intent and user and
 * starts a chain of handler steps 1, 2 and 3, 500 ms apart, that reveals each status row, may
 * download the language pack, and ends in a single launchAndFinish. The screen also closes when
 * AppCore reports the app opened or failed, or when a 45-second timer fires.
 */
package com.tordabex.home;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import lib.json.core.JsonUtil;

import com.app.lib.client.core.AppCore;
import com.app.lib.client.ipc.ActivityManagerClient;
import com.app.lib.client.ipc.PackageManagerClient;
import com.app.lib.server.pm.parser.VPackage;
import com.app.lib.trans.TransCallback;
import com.app.lib.trans.TransLoader;
import com.tordabex.bean.UserBean;
import com.tordabex.common.AppConfig;
import com.tordabex.core.BaseActivity;
import com.tordabex.core.net.HttpClient;
import com.tordabex.core.net.HttpResponse;
import com.tordabex.core.net.ResponseCallback;
import com.tordabex.tools.ActivityTracker;
import com.tordabex.utils.DataUtils;
import com.tordabex.home.Utils.TkConfigUtils;
import com.tordabex.home.models.AppInfo;
import com.tordabex.home.data.AppInfoManager;
import com.tordabex.widgets.EatBeansView;
import com.blankj.utilcode.util.SPUtils;
import com.loadodo.tkhelper.R;
import com.tencent.mmkv.MMKV;
import com.wang.avi.AVLoadingIndicatorView;

import helper.prefs.OnceFlags;

import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class NewTkLoadingActivity extends BaseActivity {

    private static final String TAG = "NewTkLoadingActivity";

    private EatBeansView eatBeansView;
    private Intent launchIntent;
    /**
     * Set together with launchIntent only on the legacy-target permission path, so
     * onRequestPermissionsResult can resume the launch after the system dialog returns.
     */
    private int userId;
    /**
     * Guard that lets launchAndFinish act once; cleared on its first call, so a later handler or
     * download callback does nothing.
     */
    private boolean canLaunch = true;

    private TextView runButton;
    private Handler messageHandler;
    private AVLoadingIndicatorView sourceLanguageLoading;
    private TextView sourceLanguageName;
    private TextView sourceRegionName;
    private TextView updateConfigurationName;
    private AVLoadingIndicatorView sourceRegionLoading;
    private AVLoadingIndicatorView updateConfigurationLoading;
    private ImageView sourceRegionDoneIcon;
    private ImageView updateConfigurationDoneIcon;
    private ImageView sourceLanguageDoneIcon;
    private View runButtonView;
    private TextView loadingText;
    private String language;
    private String sourceRegion;
    String sourceLanguage;
    String quickTurnAppName;
    private String countriesName;
    private Timer exitTimer;
    /**
     * True only when TransLoader reported success; launchAndFinish reads it to decide whether to
     * refresh the floating window after starting the app.
     */
    private boolean downloadSucceeded = false;
    /**
     * Elapsed-realtime mark taken in onCreate; launchAfterDelay measures the minimum splash time
     * from it.
     */
    private long startTime;
    /**
     * Intent and virtual user that step 3 eventually starts; both are only set by prepareLaunch,
     * so launchAndFinish relies on prepareLaunch having run first.
     */
    private Intent pendingIntent;
    private int pendingUserId;
    private TextView countdownText;
    private AppInfo appInfo;

    /**
     * Runs on the daemon Timer thread created in onCreate and closes the screen if it is still
     * open after 45 seconds.
     */
    private class ExitTimerTask extends TimerTask {

        @Override
        public void run() {
            finish();
        }
    }

    /**
     * Requests missing host permissions only for target packages built below API 23, since those
     * expect install-time grants. Runtime permissions the target asks for but the host lacks are
     * gathered, and a confirm dialog leads to the system request with code 100. Any failure while
     * querying the package, including a null requestedPermissions array that makes the loop throw,
     * falls back to launching anyway.
     */
    private void checkPermissionsAndLaunch(Intent intent, int appUserId) {

        // Devices below Android M grant permissions at install time, so there is nothing to
        // request.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Log.i(TAG, "device's api level below Android M, do not need runtime permission.");
            launchAfterDelay(intent, appUserId);
            return;
        }

        String pkgName = appInfo.packageName;
        String appName = appInfo.appName;
        try {
            int targetSdk = PackageManagerClient.get().getApplicationInfo(pkgName, 0, 0).targetSdkVersion;
            Log.i(TAG, "target package: " + pkgName + " targetSdkVersion: " + targetSdk);
            // A target at API 23 or higher asks for its own runtime permissions, so the host
            // starts it without checking.
            if (targetSdk >= Build.VERSION_CODES.M) {
                Log.i(TAG, "target package support runtime permission, launch directly.");
                launchAfterDelay(intent, appUserId);
                return;
            }

            // Saved for onRequestPermissionsResult, which only receives the request code and
            // results.
            this.launchIntent = intent;
            this.userId = appUserId;
            String[] permissions = PackageManagerClient.get().getPackageInfo(pkgName,
                    PackageManager.GET_PERMISSIONS, 0).requestedPermissions;
            Set<String> requestPermissions = new HashSet<String>();
            for (String permission : permissions) {
                // Only permissions listed as runtime permissions by VPackage need a runtime grant;
                // normal ones are skipped.
                if (!VPackage.PermissionGroup.RUNTIME_PERMISSIONS.contains(permission)) {
                    continue;
                }
                int result = ContextCompat.checkSelfPermission(this, permission);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions.add(permission);
                } else {
                    Log.i(TAG, "permission: " + permission + " is granted, ignore.");
                }
            }

            if (requestPermissions.isEmpty()) {
                Log.i(TAG, "all permission are granted, launch directly.");
                launchAfterDelay(intent, appUserId);
            } else {
                Log.i(TAG, "request permission: " + requestPermissions);
                // The positive button only triggers the system request; the launch then continues
                // in onRequestPermissionsResult. The dialog has no negative button.
                AlertDialog dlg = new AlertDialog.Builder(this, R.style.Theme_AppCompat_DayNight_Dialog_Alert)
                        .setTitle(R.string.permission_tip_title)
                        .setMessage(getResources().getString(R.string.permission_tips_content, appName))
                        .setPositiveButton(R.string.permission_tips_confirm, (dialog, which) -> {
                            String[] permissionArray = requestPermissions.toArray(new String[requestPermissions.size()]);
                            try {
                                ActivityCompat.requestPermissions(NewTkLoadingActivity.this, permissionArray,
                                        100);
                            } catch (Throwable w) {
                            }
                        }).create();
                // If the dialog cannot be shown, the launch is abandoned with a failure toast
                // instead of starting the app without permissions.
                try {
                    dlg.show();
                } catch (Throwable e) {
                    finish();
                    Toast.makeText(this, getResources().getString(R.string.start_app_failed, appInfo.appName), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Throwable e) {
            // Lookup errors from PackageManagerClient land here, and the app is still started.
            launchAfterDelay(intent, appUserId);
        }
    }

    /**
     * Final step of the download branch of step 3. Any status other than the completed text counts
     * as a failure, and in both cases the row is closed and launchAndFinish runs.
     */
    private void updateDownloadStatus(String status) {
        if (status.equals("下载完成")) {
            updateConfigurationName.setText("下载完成");
            updateConfigurationDoneIcon.setImageResource(R.drawable.tick_progres_icon);
            downloadSucceeded = true;
        } else {
            updateConfigurationName.setText("下载失败");
            updateConfigurationDoneIcon.setImageResource(R.drawable.tick_progres_icon);
            downloadSucceeded = false;
        }
        updateConfigurationLoading.setVisibility(View.GONE);
        updateConfigurationDoneIcon.setVisibility(View.VISIBLE);
        runButtonView.setVisibility(View.VISIBLE);
        runButton.setText(R.string.start_the_is_open_tv);
        launchAndFinish();
    }

    private void initHandler() {
        // A Handler built with no Looper binds to the current thread's looper; it is created from
        // onCreate, so its messages run on the main thread and may touch views.
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Step 1 finishes the language row and starts the region spinner, then
                    // schedules step 2 after 500 ms.
                    case 1:
                        sourceLanguageLoading.setVisibility(View.GONE);
                        sourceLanguageDoneIcon.setVisibility(View.VISIBLE);
                        sourceLanguageName.setVisibility(View.VISIBLE);
                        sourceRegionLoading.setVisibility(View.VISIBLE);
                        sourceRegionDoneIcon.setVisibility(View.GONE);
                        messageHandler.postDelayed(() -> messageHandler.sendEmptyMessage(2), 500);
                        break;
                    // Step 2 finishes the region row, starts the configuration spinner, and
                    // schedules step 3 after 500 ms.
                    case 2:
                        sourceRegionLoading.setVisibility(View.GONE);
                        sourceRegionDoneIcon.setVisibility(View.VISIBLE);
                        sourceRegionDoneIcon.setImageResource(R.drawable.tick_progres_icon);
                        sourceRegionName.setVisibility(View.VISIBLE);
                        updateConfigurationLoading.setVisibility(View.VISIBLE);
                        updateConfigurationDoneIcon.setVisibility(View.GONE);
                        messageHandler.postDelayed(() -> messageHandler.sendEmptyMessage(3), 500);
                        break;
                    case 3:
                        updateConfigurationName.setVisibility(View.VISIBLE);
                        updateConfigurationName.setText("下载中");
                        // When the saved preference flag is false, no download is made: the row is
                        // marked done with downloadSucceeded left false, and the app is launched
                        // at once.
                        if (!SPUtils.getInstance().getBoolean("open_the_fast_flip_permissions_tag", false)) {
                            updateConfigurationName.setText("下载完成");
                            updateConfigurationDoneIcon.setImageResource(R.drawable.tick_progres_icon);
                            downloadSucceeded = false;
                            updateConfigurationLoading.setVisibility(View.GONE);
                            updateConfigurationDoneIcon.setVisibility(View.VISIBLE);
                            runButtonView.setVisibility(View.VISIBLE);
                            runButton.setText(R.string.start_the_is_open_tv);
                            launchAndFinish();
                        } else TransLoader.download(language, new TransCallback() {
                            @Override
                            public void onFailure(Exception e) {
                                updateDownloadStatus("下载失败");
                            }

                            @Override
                            public void onSuccess(String response) {
                                updateDownloadStatus("下载完成");
                            }
                        });
                        break;
                }
            }
        };
    }

    /**
     * Must run before checkPermissionsAndLaunch, because prepareLaunch posts to messageHandler,
     * which initHandler creates here.
     */
    private void initViews() {
        sourceLanguageLoading = findViewById(R.id.source_language_loading);
        sourceRegionLoading = findViewById(R.id.source_region_loading);
        updateConfigurationLoading = findViewById(R.id.update_configuration_loading);

        sourceLanguageDoneIcon = findViewById(R.id.load_source_language_after_iv);
        sourceRegionDoneIcon = findViewById(R.id.source_region_load_after_iv);
        updateConfigurationDoneIcon = findViewById(R.id.update_configuration_after_iv);

        runButton = findViewById(R.id.run_tk_btn);
        countdownText = findViewById(R.id.the_countdown_time);

        countriesName = getIntent().getStringExtra("CUR_COUNTRIES_NAME");

        sourceLanguageName = findViewById(R.id.source_language_tv_name);
        sourceRegionName = findViewById(R.id.source_region_tv_name);
        updateConfigurationName = findViewById(R.id.update_configuration_tv_name);
        runButtonView = findViewById(R.id.run_tk_btn_view);

        // Values come from a multi-process MMKV store, so entries written by another process of
        // the app are visible here; missing keys decode to null.
        MMKV mmkv = MMKV.mmkvWithID("InterProcessKV", MMKV.MULTI_PROCESS_MODE);
        sourceRegion = mmkv.decodeString("getSourceRegion");
        sourceLanguage = mmkv.decodeString("getSourceLanguage");
        quickTurnAppName = mmkv.decodeString("getAppQuickTrunName");
        language = mmkv.decodeString("getLanguage");

        sourceLanguageName.setText(sourceLanguage);
        sourceRegionName.setText(sourceRegion);

        countdownText.setText("关联应用："+quickTurnAppName);

        // The run button stays hidden until step 3 has finished.
        runButtonView.setVisibility(View.GONE);

        initHandler();
        runButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private void prepareLaunch(Intent intent, int userId) {
        try {
            // Starts the step chain: message 1 arrives 500 ms later, and steps 2 and 3 follow at
            // 500 ms intervals, so the launch happens about 1.5 s after this call.
            messageHandler.postDelayed(() -> messageHandler.sendEmptyMessage(1), 500);
            pendingIntent = intent;
            pendingUserId = userId;
        } catch (Throwable e) {
            // ignored.
        }
    }

    /**
     * Enforces at least 1000 ms between onCreate and the start of the step chain. For example, if
     * 300 ms have passed, the delay is 700 ms and prepareLaunch is posted on the loading view; if
     * 1200 ms have passed, the delay is -200 and it runs at once.
     */
    private void launchAfterDelay(Intent intent, int userId) {
        long launchTime = SystemClock.elapsedRealtime() - startTime;
        long delay = 1000 - launchTime;
        if (delay <= 0) {
            prepareLaunch(intent, userId);
        } else {
            eatBeansView.postDelayed(() -> prepareLaunch(intent, userId), delay);
        }
    }

    /**
     * Ends the loading screen. When getVipStatus is not 1, FullVideoDemoActivity is shown for the
     * country name and the click is reported, and the target app is not started; otherwise the
     * pending intent is started in the virtual user. Both branches then finish, and exceptions are
     * swallowed so a failed start still leaves the guard cleared.
     */
    private void launchAndFinish() {
        try {
            if (canLaunch) {
                canLaunch = false;
                if (TkConfigUtils.getVipStatus() != 1) {
                    FullVideoDemoActivity.launch(this, countriesName);
                    FullVideoDemoActivity.reportCountryClick(countriesName);
                } else {
                    // pendingIntent and pendingUserId were stored by prepareLaunch before the step
                    // chain began.
                    ActivityManagerClient.get().startActivity(pendingIntent, pendingUserId);
                    if (downloadSucceeded) {
                        NewMainActivity.updateFreezeFloatWindow();
                    }
                }
                finish();
            }
        } catch (Throwable e) {
            // ignored.
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTracker.add(this);
        // 根据传入的Intent中的数据来设置样式
        int loadingType = getIntent().getIntExtra("loading_type", 0);

        // Taken before any layout work so that launchAfterDelay counts view setup toward the
        // one-second minimum.
        startTime = SystemClock.elapsedRealtime();

        // setTheme has to be called before setContentView to affect the inflated layout; type 0
        // keeps the manifest theme.
        if (loadingType == 1) {
            setTheme(R.style.TransparentTheme);
        } else if (loadingType == 2) {
            setTheme(R.style.BaseAppTheme_NoActionBar_SwipeBack_NoActionBar);
        }

        setContentView(R.layout.activity_new_tk_loading);

        eatBeansView = findViewById(R.id.loading_anim);

        int appUserId = getIntent().getIntExtra("KEY_USER", -1);
        String pkgName = getIntent().getStringExtra("MODEL_ARGUMENT");
        appInfo = AppInfoManager.getInstance().getAppInfo(pkgName);
        // An unknown package name leaves no icon or name to show, so the screen closes with a
        // toast.
        if (appInfo == null) {
            Toast.makeText(getApplicationContext(), "打开应用:" + pkgName + " failed.", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Loading type 1 shows the server-configured start tip when it is non-empty and falls back
        // to the bundled warning text.
        if (loadingType == 1) {
            loadingText = findViewById(R.id.loading_text);
            if (!TextUtils.isEmpty(AppConfig.getConfig().getAppstartip())) {
                loadingText.setText(AppConfig.getConfig().getAppstartip());
            } else {
                loadingText.setText(getResources().getString(R.string.warning_tip));
            }
        } else if (loadingType == 2) {
            TextView textView = findViewById(R.id.app_name);
            textView.setText(getResources().getString(R.string.open_app_ing));
        }

        ImageView imageView = findViewById(R.id.app_icon);
        imageView.setImageDrawable(appInfo.icon);

        // This local shadows the launchIntent field; the field is only filled later by
        // checkPermissionsAndLaunch on the legacy-target path.
        Intent launchIntent = getIntent().getParcelableExtra("KEY_INTENT");
        if (launchIntent == null) {
            finish();
            return;
        }

        // Before the launch starts, which may post to messageHandler at once.
        initViews();

        // Registers appOpenListener for this intent before launching, so the screen can close as
        // soon as AppCore reports the outcome.
        AppCore.get().setAppOpenCallback(launchIntent, appOpenListener);
        checkPermissionsAndLaunch(launchIntent, appUserId);

        ExitTimerTask exitTimerTask = new ExitTimerTask();
        // A daemon timer, so the pending exit task does not keep the process alive.
        exitTimer = new Timer(true);
        exitTimer.schedule(exitTimerTask, 45 * 1000); // 45秒后关闭
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityTracker.remove(this);
        // Removes pending step messages and delayed posts so no step touches views after destroy;
        // messageHandler is null if onCreate returned before initViews.
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 100 matches the request made from the dialog in checkPermissionsAndLaunch.
        if (requestCode == 100) {
            boolean allPermissionsGranted = true;
            // A single denied result fails the whole set; an empty result array leaves the flag
            // true.
            for (int result : grantResults) {
                if (result == PackageManager.PERMISSION_DENIED) {
                    allPermissionsGranted = false;
                    break;
                }
            }

            // launchIntent is the field saved before the request; if it is null there is no intent
            // to start, so the screen closes with a failure toast.
            if (allPermissionsGranted) {
                if (launchIntent != null) {
                    launchAfterDelay(launchIntent, userId);
                } else {
                    Toast.makeText(this, getResources().getString(R.string.start_app_failed, appInfo.appName), Toast.LENGTH_SHORT).show();
                    finish();
                }
            } else {
                Log.i(TAG, "can not use runtime permission, you must grant all permission, otherwise the app may not work!");
                // Per-package key with dots replaced, e.g. package a.b.c gives
                // permission_tips_a_b_c, so the denial notice is shown at most once per app.
                String keyPermissionTips = "permission_tips_" + appInfo.packageName.replaceAll("\\.", "_");
                boolean tipsShown = OnceFlags.isDone(keyPermissionTips);
                if (!tipsShown) {
                    AlertDialog dlg = new AlertDialog.Builder(this, R.style.Theme_AppCompat_DayNight_Dialog_Alert)
                            .setTitle(android.R.string.dialog_alert_title)
                            .setMessage(getResources().getString(R.string.permission_denied_tips_content, appInfo.appName))
                            .setPositiveButton(R.string.permission_tips_confirm, (dialog, which) -> {
                                OnceFlags.markDone(keyPermissionTips);
                                // After the notice is acknowledged, the app is started anyway
                                // without the denied permissions.
                                launchAfterDelay(launchIntent, userId);
                            })
                            .create();
                    try {
                        dlg.show();
                    } catch (Throwable e) {
                        Toast.makeText(this, getResources().getString(R.string.start_app_failed, appInfo.appName), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // The notice was already shown for this package, so the launch continues
                    // silently.
                    launchAfterDelay(launchIntent, userId);
                }
            }
        }
    }

    /**
     * Either outcome reported by AppCore closes the loading screen, whether or not the step chain
     * has finished.
     */
    private final AppCore.AppOpenCallback appOpenListener = new AppCore.AppOpenCallback() {
        @Override
        public void onAppOpened(String packageName, int userId) throws RemoteException {
            finish();
        }

        @Override
        public void onOpenFailed(String packageName, int userId) throws RemoteException {
            finish();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        startBeansAnimation();
        // Refreshes the stored user on every resume, so the VIP status read by launchAndFinish can
        // reflect the server's latest data.
        fetchUserInfo();
    }

    private void startBeansAnimation() {
        if (eatBeansView != null) {
            eatBeansView.startAnim();
        }
    }

    /**
     * 获取用户信息接口
     */
    public void fetchUserInfo() {
        HttpClient.request("https://api.example/app/user/info", "",
                new ResponseCallback(new ResponseCallback.ResponseListener() {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        // Only valid response data is parsed into a UserBean and stored in
                        // AppConfig; errors leave the previous user unchanged.
                        if (DataUtils.isValid(response.getData())) {
                            UserBean userBean = JsonUtil.parseObject(response.getData(), UserBean.class);
                            AppConfig.setUser(userBean);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {

                    }
                }));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling the timer in onStop means the 45-second exit only applies while the screen
        // stays visible.
        exitTimer.cancel();
        if (eatBeansView != null) {
            eatBeansView.stopAnim();
        }
    }
}
