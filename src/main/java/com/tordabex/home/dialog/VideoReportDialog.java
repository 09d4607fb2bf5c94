/*
 * A ReportDialog that installs its own listener at construction. When a report is sent, the reason
 * and the video id go into a map, which fastjson serialises to JSON and posts. The outcome is
 * shown as a toast: a fixed message on success, the error message on failure.
 */
package com.tordabex.home.dialog;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.tordabex.core.net.HttpClient;
import com.tordabex.core.net.HttpResponse;
import com.tordabex.core.net.ResponseCallback;
import com.tordabex.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports a case video: the report dialog's reason is posted to videoCase/report.
 */
public class VideoReportDialog extends ReportDialog {

    public VideoReportDialog(Activity activity, String videoId) {
        super(activity);
        setListener(reason -> {
            // A fresh map per report, so each submission sends only vid and reason.
            Map<String, Object> params = new HashMap<>();
            params.put("vid", videoId);
            params.put("reason", reason);
            HttpClient.post("https://api.service.example/tkhelper/videoCase/report", JSON.toJSONString(params), new ResponseCallback(new ResponseCallback.ResponseListener() {
                @Override
                public void onSuccess(HttpResponse response) {
                    ToastUtils.showToast("已提交！");
                }

                @Override
                public void onError(int code, String msg) {
                    // On failure, the message passed to onError is shown unchanged.
                    ToastUtils.showToast(msg);
                }
            }));
        });
    }
}
