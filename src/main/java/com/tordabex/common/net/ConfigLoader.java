/*
 * Issues tagged POSTs with an empty body through HttpClient2. On the main thread, it stores the
 * parsed data in AppConfig and then decides whether to call onDone. If the tag is cancelled, the
 * callback is dropped and onDone never runs.
 */
package com.tordabex.common.net;

import com.alibaba.fastjson.JSON;
import com.tordabex.bean.ConfigBean;
import com.tordabex.bean.UserBean;
import com.tordabex.common.AppConfig;
import com.tordabex.core.net.HttpResponse;
import com.tordabex.core.net.ResponseCallback;
import com.tordabex.core.network.HttpClient2;
import com.tordabex.utils.DataUtils;

/**
 * Startup loads: the user's data and the app config, each stored in AppConfig before onDone runs.
 * onDone runs once a value is stored, so on a failed load only when an earlier one is kept.
 */
public class ConfigLoader {
    public static final String USER_INFO_URL = "https://api.example/user/info";
    public static final String APP_CONFIG_URL = "https://api.example/config/app";

    public static void load(String tag, Runnable onDone) {
        fetch(tag, USER_INFO_URL, false, onDone);
    }

    public static void loadAppConfig(String tag, Runnable onDone) {
        fetch(tag, APP_CONFIG_URL, true, onDone);
    }

    private static void fetch(String tag, String url, boolean config, Runnable onDone) {
        HttpClient2.post(tag, url, "", new ResponseCallback(new ResponseCallback.ResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                String data = response.getData();
                // Data that fails DataUtils.isValid leaves the stored value untouched but still
                // goes on to done().
                if (DataUtils.isValid(data)) {
                    if (config) {
                        AppConfig.setConfig(JSON.parseObject(data, ConfigBean.class));
                    } else {
                        AppConfig.setUser(JSON.parseObject(data, UserBean.class));
                    }
                }
                done();
            }

            @Override
            public void onError(int code, String msg) {
                done();
            }

            private void done() {
                // Example: on a first launch with no network nothing is stored, so onDone is
                // skipped. On a later launch with a config already stored, the same failure still
                // runs onDone with the kept config.
                if ((config ? AppConfig.getConfig() : AppConfig.getUserInfo()) != null) {
                    onDone.run();
                }
            }
        }));
    }
}
