/*
 * A themed Dialog whose message view is found once in the constructor. setMessage updates it,
 * setProgressCancelable switches back-key and outside-tap cancelling together, and release blanks
 * the text.
 */
package com.tordabex.home.dialog;

import android.content.Context;
import android.widget.TextView;

import com.loadodo.tkhelper.R;

/** Spinner with a progress message, shown while a video is processed. */
public class ProgressDialog extends BaseDialog {
    private TextView messageView;

    public ProgressDialog(Context context) {
        super(context, R.style.Permission_Theme_Dialog);
        setContentView(R.layout.dialog_progress);
        messageView = findViewById(R.id.tv_progress_message);
    }

    public void setMessage(String msg) {
        // Guards against a layout without that view, where findViewById returns null.
        if (messageView != null) {
            messageView.setText(msg);
        }
    }

    public void setProgressCancelable(boolean cancelable) {
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
    }

    /** Clears the last message, so a reused dialog does not show it again. */
    public void release() {
        setMessage("");
    }
}
