/*
 * Records WeChat Pay results. onCreate is inherited, so the SDK handle is built and the intent is
 * dispatched to this onResp. This onResp replaces the sign-in handling entirely, so sign-in
 * responses arriving here are not stored.
 */
package com.loadodo.tkhelper.wxapi;

import android.preference.PreferenceManager;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * WeChat Pay callback: stores the result as "wepay_result_code" (1 paid, -1 failed or cancelled),
 * which the pay pages read in onResume.
 */
public class WXPayEntryActivity extends WXEntryActivity {

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // apply() writes asynchronously; every error code, cancel included, maps to -1.
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putInt("wepay_result_code", resp.errCode == BaseResp.ErrCode.ERR_OK ? 1 : -1).apply();
        }
    }
}
