/*
 * Alternative splash screen that supplies slot, enable and finish policy to BaseSplashAdActivity,
 * and starts the ad flow from onCreate with showAd.
 */
package com.tordabex.home;

import android.os.Bundle;
import android.util.Log;

import com.tordabex.home.Utils.AdTypeManager;
import com.loadodo.tkhelper.R;

public class SplashAdActivity extends BaseSplashAdActivity {


    @Override
    protected boolean shouldShowAd() {
        return true;
    }

    @Override
    protected String getAdSlotId() {
        // Resetting skipRequested re-arms the one-time finish guard each time a slot id is
        // resolved.
        skipRequested=false;
        int adTypeValue = AdTypeManager.getInstance().getAdType(shouldShowAd());
        String adId = null;
        Log.d("测试数据广告=====", "getAdID: "+adTypeValue);
        // Only type 2 yields a Baidu slot id; every other type returns null.
        switch (adTypeValue) {
            case -1:
                break;
            case 2:
                adId=getString(R.string.bd_splash);
                break;
            case 0:
            default:
                adId = null;
                break;
        }
        return adId;
    }
    private int retryCount;
    @Override
    protected boolean isAdEnabled() {
        retryCount++;
        if (retryCount > 3) {
            Log.i("TEST","测试超过重试次数 不展示");
            return false;
        } else {
            Log.i("TEST","测试展示");
            return true;
        }
    }

    @Override
    protected void finishSplash() {
        // Guard so that repeated finish requests (timer, failure, dismissal) finish only once.
        if (skipRequested) {
            return;
        }
        skipRequested = true;
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showAd();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
