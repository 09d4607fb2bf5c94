// Stand-in for Tencent GDT's DownloadConfirmListener (ad service, not rebuilt): asked before an ad download.
package com.qq.e.comm.compliance;

import android.app.Activity;

public interface DownloadConfirmListener {
    void onDownloadConfirm(Activity activity, int scenes, String infoUrl, DownloadConfirmCallBack callBack);
}
