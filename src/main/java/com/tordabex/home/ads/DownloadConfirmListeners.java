/*
 * Provides one shared DownloadConfirmListener that, on each ad download request, shows an
 * AlertDialog with the info URL and answers the SDK callback according to the user's choice.
 */
package com.tordabex.home.ads;

import android.app.AlertDialog;

import com.qq.e.comm.compliance.DownloadConfirmListener;

/**
 * Asks the user before an ad starts downloading an app.
 */
public class DownloadConfirmListeners {
    /**
     * Confirm calls onConfirm. The negative button, and a cancel by back-press or an outside tap,
     * both call onCancel, so dismissing by cancel also answers the callback.
     */
    public static final DownloadConfirmListener defaultListener = (activity, scenes, infoUrl, callBack) ->
            new AlertDialog.Builder(activity)
                    .setTitle("下载确认")
                    .setMessage("是否下载该应用？\n" + infoUrl)
                    .setPositiveButton("下载", (dialog, which) -> callBack.onConfirm())
                    .setNegativeButton("取消", (dialog, which) -> callBack.onCancel())
                    .setOnCancelListener(dialog -> callBack.onCancel())
                    .show();
}
