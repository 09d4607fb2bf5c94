/*
 * Shows a Baidu express interstitial ad as soon as the activity opens and closes the activity when
 * the ad ends or cannot be shown. onCreate sets the layout and calls loadInterstitialAd, which
 * builds the ad from the bd_inter_ad string resource. It then attaches a load listener and a
 * download-window listener, sets the download dialog style from ConfigStore and calls load. The
 * load listener shows the ad from onADLoaded and calls finish from onNoAd, onAdFailed and
 * onAdClose; the other callbacks only log.
 */
package com.tordabex.home;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.tordabex.home.Utils.ConfigStore;
import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressInterstitialListener;
import com.loadodo.tkhelper.R;

public class BdInterExitActivity extends AppCompatActivity {

    private boolean interstitialReady;



    private void loadInterstitialAd() {

        // Built with the application context; the activity itself is passed only to show.
        ExpressInterstitialAd ad = new ExpressInterstitialAd(getApplicationContext(), getString(R.string.bd_inter_ad));

        ExpressInterstitialListener loadListener = new ExpressInterstitialListener() {

            // No ad, a load failure or the closed ad ends the screen.
            @Override
            public void onNoAd(int code, String message) {
                // 无广告回调
                Log.e("测试==BdInterExitActivity", "onNoAd reason:" + message + "errorCode:" + code);
                finish();

            }

            @Override
            public void onADLoaded() {
                // 广告加载回调
                Log.e("测试==BdInterExitActivity", "onADLoaded");
                if (ad != null) {

                    interstitialReady=true;
                    // 获取插屏广告的ecpm值。
                    Log.e("测试==BdInterExitActivity", "ecpm=" + ad.getECPMLevel());
                    // Shown as soon as it loads, with no user action needed; the activity stays
                    // open until onAdClose, onNoAd or onAdFailed calls finish.
                    ad.show(BdInterExitActivity.this);
                }
            }

            @Override
            public void onAdFailed(int code, String message) {
                Log.e("测试==BdInterExitActivity", "onLoadFail reason:" + message + "errorCode:" + code);
                finish();
            }

            @Override
            public void onADExposureFailed() {
                // Only logs; an exposure failure does not call finish.
                Log.e("测试==BdInterExitActivity", "onADExposureFailed");
            }

            @Override
            public void onADExposed() {
                Log.e("测试==BdInterExitActivity", "onADExposed");
            }

            @Override
            public void onAdClick() {
                Log.e("测试==BdInterExitActivity", "onAdClick");
            }

            @Override
            public void onAdClose() {
                Log.e("测试==BdInterExitActivity", "onAdClose");
                finish();
            }

            @Override
            public void onLpClosed() {
                Log.e("测试==BdInterExitActivity", "onLpClosed");
            }


            @Override
            public void onVideoDownloadFailed() {
                // 插屏广告视频下载失败回调
                Log.e("测试==BdInterExitActivity", "onVideoDownloadFailed");
            }


            @Override
            public void onVideoDownloadSuccess() {
                // 插屏广告视频下载完成回调
                Log.e("测试==BdInterExitActivity", "onVideoDownloadSuccess");
            }
        };

        // Download-window, permission and privacy callbacks only log; none of them changes the
        // activity's lifecycle.
        ExpressInterstitialAd.InterAdDownloadWindowListener downloadWindowListener = new ExpressInterstitialAd.InterAdDownloadWindowListener() {

            @Override
            public void adDownloadWindowShow() {
                Log.e("测试==BdInterExitActivity", "adDownloadWindowShow");
            }

            @Override
            public void adDownloadWindowClose() {
                Log.e("测试==BdInterExitActivity", "adDownloadWindowClose");
            }

            @Override
            public void onADPermissionShow() {
                Log.e("测试==BdInterExitActivity", "onADPermissionShow");
            }

            @Override
            public void onADPermissionClose() {
                Log.e("测试==BdInterExitActivity", "onADPermissionClose");
            }

            @Override
            public void onADPrivacyClick() {
                Log.e("测试==BdInterExitActivity", "onADPrivacyClick");
            }

            @Override
            public void onADPrivacyClose() {
                Log.e("测试==BdInterExitActivity", "onADPrivacyClose");
            }
        };


        // Both listeners and the dialog frame are set before load, so callbacks from this load
        // reach them.
        ad.setLoadListener(loadListener);
        ad.setDownloadListener(downloadWindowListener);
        // Reads "interstitial_download" with false as the default, so without a stored value
        // setDialogFrame receives false.
        boolean useDialogFrame = ConfigStore.getInstance().getBoolean("interstitial_download", false);
        ad.setDialogFrame(useDialogFrame); //设置下载弹窗
        ad.load();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bd_inter_exit);

        // Loading starts right after setContentView, so the layout is on screen while the ad is
        // fetched.
        loadInterstitialAd();
    }



}
