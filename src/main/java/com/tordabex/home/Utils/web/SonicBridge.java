package com.tordabex.home.Utils.web;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSONObject;

/**
 * The page's "sonic" script object: when the load was asked for and whether the preloaded copy
 * served it.
 */
public class SonicBridge {
    private final WebHelper.SessionClient sessionClient;
    private final Intent intent;

    public SonicBridge(WebHelper.SessionClient sessionClient, Intent intent) {
        this.sessionClient = sessionClient;
        this.intent = intent;
    }

    @JavascriptInterface
    public String getPerformance() {
        JSONObject json = new JSONObject();
        json.put("loadUrlTime", intent.getLongExtra("loadUrlTime", -1));
        json.put("preloaded", sessionClient.isServed());
        return json.toJSONString();
    }
}
