/*
 * Keeps an ad type in ConfigPrefs under "ad_type" (default 3) and cycles it between 2 and 3. Users
 * whose VIP status is not 0 get -1 unless the call passes force.
 */
package com.tordabex.home.Utils;

import android.util.Log;

import com.tordabex.AssistantApp;

public class AdTypeManager {

    private static AdTypeManager instance = null;

    public static AdTypeManager getInstance() {
        if (instance == null) {
            synchronized (AdTypeManager.class) {
                if (instance == null) {
                    instance = new AdTypeManager();
                }
            }
        }
        return instance;
    }

    public int getAdType(boolean force) {
        if (!isFreeUser() && force == false) {
            return -1;
        }
        int adType = ConfigPrefs.getIntWithDefault(AssistantApp.getApp(), "ad_type", 3);
        Log.e("=test=", "=测试 get ad type" + adType);
        return adType;
    }

    public boolean isFreeUser() {
        return TkConfigUtils.getVipStatus() == 0;
    }

    public void rotateAdType(boolean force) {
        int adType = getAdType(force);
        // Example: a non-free user without force gets -1 here, so the value becomes 0 and
        // saveAdType stores 2. A stored 3 becomes 4 and wraps to 2, and a stored 2 becomes 3.
        adType++;
        if (adType > 3) {
            adType = 2;
        }
        saveAdType(adType);
    }

    public void saveAdType(int saveType) {
        if (saveType == 0) {
            saveType = 2;
        }
        ConfigPrefs.putInt2(AssistantApp.getApp(), "ad_type", saveType);
    }

}
