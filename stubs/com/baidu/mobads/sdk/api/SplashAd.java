// Stand-in for Baidu Mobads' SplashAd (ad service, not rebuilt): every load answers "no ad" through
// onAdFailed on the main thread, so the app's own fallback runs. No network.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class SplashAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final SplashInteractionListener listener;

    public SplashAd(Context context, String adPlaceId, RequestParameters parameters, SplashInteractionListener listener) {
        this.listener = listener;
    }

    public void loadAndShow(ViewGroup container) {
        main.post(() -> listener.onAdFailed("no ad"));
    }

    public void destroy() {
        main.removeCallbacksAndMessages(null);
    }
}
