// Stand-in for OkGo's FileCallback (not served): downloads into destFileDir/destFileName.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.io.File;

public abstract class FileCallback {
    private final File file;

    public FileCallback(String destFileDir, String destFileName) {
        // A null destFileName is not filled in here; OkGo names the file from the response headers
        // or URL.
        file = new File(destFileDir, destFileName);
    }

    public File destFile() {
        return file;
    }

    /** Main thread. */
    public abstract void onSuccess(Response<File> response);

    /** Main thread. */
    public void onError(Response<File> response) {
    }

    public void onStart(Request<File, ? extends Request> request) {
    }

    /** The stand-in reports none. */
    public void downloadProgress(Progress progress) {
    }

    public void onFinish() {
    }
}
