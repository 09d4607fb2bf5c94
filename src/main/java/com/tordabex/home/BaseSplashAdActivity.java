/*
 * Shows a Baidu splash ad and ends the splash through the subclass's finishSplash. showAd picks an
 * ad type from AdTypeManager, forced to -1 in audit mode, and either loads the ad into the rl_bd
 * container or finishes at once. A timer started in onCreate ends the splash on its fifth tick
 * unless the SDK has reported the ad loaded. The readyToFinish flag, changed by onPause, onResume
 * and ad dismissal, holds back finishing until the screen is back in the foreground.
 */
package com.tordabex.home;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tordabex.core.BaseActivity;
import com.tordabex.home.Utils.AdTypeManager;
import com.tordabex.home.Utils.EventLogger;
import com.tordabex.home.Utils.TkConfigUtils;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashInteractionListener;
import com.loadodo.tkhelper.R;

public abstract class BaseSplashAdActivity extends BaseActivity {

    private SplashAd splashAd;
    /**
     * Set only by the SDK's onADLoaded callback; once true, the timer's fifth tick no longer ends
     * the splash.
     */
    private boolean adLoaded = false;
    private RelativeLayout adContainer;
    private String adSlotId;
    private int adType;
    /**
     * Cleared in onPause and set in onResume and by finishIfReady, so a dismissal that arrives
     * while the activity is paused is held until the next onResume finishes it.
     */
    private boolean readyToFinish = false;
    private CountDownTimer countdownTimer;
    private int elapsedSeconds = 0; // 当前已过时间（秒）
    public boolean skipRequested = false;

    public BaseSplashAdActivity() {
        // 7000 ms with 1000 ms ticks; onFinish does nothing, so the check on the fifth tick is the
        // only part of the timer that acts.
        countdownTimer = new CountDownTimer(7000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                elapsedSeconds++;
                // Only one tick matches 5, so this check runs once; an ad that loads after it is
                // left to its own callbacks to close the screen.
                if (elapsedSeconds == 5) {
                    if (!adLoaded) { // 检查广告是否已加载完成
                        finishSplash(); // 如果广告未加载，5秒后结束SplashActivity
                    }
                }
            }

            @Override
            public void onFinish() {
            }
        };
    }

    /**
     * Two-step finish: the first call only arms the flag, the second finishes. While the activity
     * is resumed the flag is already true from onResume, so a dismissal finishes at once. If a
     * landing page paused the activity, the flag was cleared, this call arms it and onResume
     * finishes on return.
     */
    private void finishIfReady() {
        if (readyToFinish) {
            finishSplash();
        } else {
            readyToFinish = true;
        }
    }

    private void loadBdSplashAd() {//加载百度闪屏广告
        Log.d("测试===加载百度闪屏==", "fetchBDSplashAD: ");
        // adContainer must be assigned here before the SDK can call onAdFailed, which hides it.
        adContainer = findViewById(R.id.rl_bd);
        adContainer.setVisibility(View.VISIBLE);
        Log.d("测试百度开屏", "fetchBDSplashAD: ");

        SplashInteractionListener listener = new SplashInteractionListener() {
            @Override
            public void onADLoaded() {
                Log.e("测试AdSplashPollActivity", "测试onADLoaded: ");
                adLoaded = true; // 广告加载成功
                Log.i("RSplashActivity", "onADLoaded");
            }

            @Override
            public void onAdCacheSuccess() {
            }

            @Override
            public void onAdCacheFailed() {
                Log.d("测试AdSplashPollActivity", "测试失败onAdCacheFailed: ");
            }

            @Override
            public void onAdClick() {
                Log.e("测试AdSplashPollActivity", "测试onAdClick: ");
                Log.i("RSplashActivity", "onAdClick");
            }

            @Override
            public void onAdDismissed() {
                Log.e("测试AdSplashPollActivity", "测试onAdDismissed: ");
                Log.i("RSplashActivity", "onAdDismissed");
                // Routed through finishIfReady rather than finishing directly, so a dismissal
                // while paused waits for the user to come back.
                finishIfReady();
            }

            @Override
            public void onAdFailed(String error) {
                Log.e("测试AdSplashPollActivity", "测试onAdFailed: ");
                Log.i("RSplashActivity", error);
                adContainer.setVisibility(View.GONE);
                finishSplash();
            }

            @Override
            public void onAdPresent() {
                Log.e("测试AdSplashPollActivity", "测试onAdPresent: ");
                Log.i("RSplashActivity", "onAdPresent");
            }

            @Override
            public void onLpClosed() {
                Log.e("测试AdSplashPollActivity", "测试onLpClosed: ");
                Toast.makeText(BaseSplashAdActivity.this, "lp页面关闭", Toast.LENGTH_SHORT).show();
                finishSplash();
            }
        };

        // 开屏广告请求参数
        RequestParameters requestParameters = new RequestParameters.Builder()
                .addExtra("timeout", "4200") // 设置广告超时（毫秒）
                .addExtra("fetchAd", "true")
                .addExtra("displayDownloadInfo", "true")
                .addExtra("use_dialog_frame", "true")
                .build();

        // adSlotId must already be set by showAd; loadAndShow both fetches the ad and renders it
        // into the container.
        splashAd = new SplashAd(BaseSplashAdActivity.this, adSlotId, requestParameters, listener);
        splashAd.loadAndShow(adContainer);
    }


    public void showAd() {
        // Audit mode overrides whatever AdTypeManager returns, forcing the finish-at-once branch.
        adType = AdTypeManager.getInstance().getAdType(shouldShowAd());
        if (TkConfigUtils.isAuditMode()) {
            adType = -1;
        }
        adSlotId = getAdSlotId();
        if (isAdEnabled()) {
            // Only 2 and -1 are handled; any other type starts no load and does not finish here,
            // so once the timer is running its fifth tick ends the splash because adLoaded stays
            // false.
            switch (adType) {
                case 2:
                    Log.d("测试数据内容====", "showAd: " + adType);
                    loadBdSplashAd();
                    break;
                case -1:
                    finishSplash();
                    break;
            }
        } else {
            finishSplash();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so it is in effect when the window and
        // content view are created.
        setTheme(R.style.TransparentTheme_NoAnima);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash_ad);

        EventLogger.generateUuid();

        // The counter is reset before the timer starts so the fifth-tick check counts from this
        // start.
        elapsedSeconds = 0;
        skipRequested = false;
        countdownTimer.start(); // 启动Timer
    }

    protected abstract boolean shouldShowAd(); // Abstract method to determine if ad should be shown


    protected abstract boolean isAdEnabled(); // Abstract method to tell whether ads are enabled


    protected abstract String getAdSlotId(); // Abstract method to return ad slot IDs

    protected abstract void finishSplash(); // Abstract method to handle splash screen finishing


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks from calling finishSplash on a destroyed activity; the
        // SDK ad is then released and the reference cleared.
        countdownTimer.cancel();
        if (splashAd != null) {
            splashAd.destroy();
            splashAd = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back and home key codes so they are not passed on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        readyToFinish = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume the flag is false, so nothing finishes; it is then set so a later
        // dismissal finishes immediately. A flag armed by a dismissal during a pause finishes the
        // splash here.
        if (readyToFinish) {
            finishSplash();
        }
        readyToFinish = true;
    }


}
