/*
 * Receives WeChat's sign-in result and records it for other screens. onCreate builds the SDK
 * handle with the app id and hands it the launching intent; the handle dispatches the response to
 * onResp, and the screen then closes without showing anything. Only sign-in responses are
 * recorded. The code goes to a multi-process MMKV instance, so a page in another process can read
 * it.
 */
package com.loadodo.tkhelper.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tordabex.home.wechat.WxConstants;
import com.blankj.utilcode.util.SPUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mmkv.MMKV;

/**
 * WeChat sign-in callback: stores the auth code in MMKV "InterProcessKV" as "wx_code_result" and
 * the result as SPUtils "WXENTRY_RESULT_CODE" (1 granted, -1 refused), read by the pay pages.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Created in onCreate; onNewIntent relies on it already being set.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WxConstants.appId);
        api.handleIntent(getIntent(), this);
        // Runs after handleIntent has passed the intent to the handler, so the screen never stays
        // visible.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the latest callback intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Other response types, such as payment results, are ignored here.
        if (resp instanceof SendAuth.Resp) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                MMKV.mmkvWithID("InterProcessKV", MMKV.MULTI_PROCESS_MODE).encode("wx_code_result", ((SendAuth.Resp) resp).code);
                SPUtils.getInstance().put("WXENTRY_RESULT_CODE", 1);
            } else {
                // A refused or cancelled sign-in writes only -1 and leaves any code stored by an
                // earlier sign-in in MMKV.
                SPUtils.getInstance().put("WXENTRY_RESULT_CODE", -1);
            }
        }
    }
}
