// Stand-in for Tencent GDT's DownloadConfirmCallBack (ad service, not rebuilt): the user's answer.
package com.qq.e.comm.compliance;

public interface DownloadConfirmCallBack {
    void onConfirm();

    void onCancel();
}
