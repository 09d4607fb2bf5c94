// Stand-in for Baidu Mobads' ExpressInterstitialAd (ad service, not rebuilt): every load answers "no ad"
// through onNoAd on the main thread. No network.
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ExpressInterstitialAd {
    public interface InterAdDownloadWindowListener {
        void adDownloadWindowShow();

        void adDownloadWindowClose();

        void onADPermissionShow();

        void onADPermissionClose();

        void onADPrivacyClick();

        void onADPrivacyClose();
    }

    private ExpressInterstitialListener listener;

    public ExpressInterstitialAd(Context context, String adPlaceId) {
    }

    public void setLoadListener(ExpressInterstitialListener listener) {
        this.listener = listener;
    }

    public void setDownloadListener(InterAdDownloadWindowListener listener) {
    }

    public void setDialogFrame(boolean useDialogFrame) {
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onNoAd(-1, "no ad");
            }
        });
    }

    public void show(Activity activity) {
    }

    /**
     * Always an empty string in this stub, whereas the SDK reports the loaded ad's price level.
     */
    public String getECPMLevel() {
        return "";
    }
}
