// Stand-in for Tencent GDT's SplashAD (ad service, not rebuilt): every fetch answers "no ad" through
// onNoAD on the main thread, so the app's own fallback runs. No network.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.util.AdError;

public class SplashAD {
    private final SplashADListener listener;

    public SplashAD(Activity activity, String posId, SplashADListener listener, int fetchDelay) {
        this.listener = listener;
    }

    public void fetchAdOnly() {
        new Handler(Looper.getMainLooper()).post(() -> listener.onNoAD(new AdError()));
    }

    /**
     * Draws nothing, where the GDT SDK adds the loaded ad's views to container.
     */
    public void showAd(ViewGroup container) {
    }

    public void setBidECPM(int price) {
    }

    public int getECPM() {
        return -1;
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
    }
}
