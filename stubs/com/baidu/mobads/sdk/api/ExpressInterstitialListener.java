// Stand-in for Baidu Mobads' ExpressInterstitialListener (ad service, not rebuilt).
package com.baidu.mobads.sdk.api;

public interface ExpressInterstitialListener {
    void onNoAd(int code, String message);

    void onADLoaded();

    void onAdFailed(int code, String message);

    void onADExposureFailed();

    void onADExposed();

    void onAdClick();

    void onAdClose();

    void onLpClosed();

    void onVideoDownloadFailed();

    void onVideoDownloadSuccess();
}
