/*
 * Builds a title-and-message dialog from the constructor's strings in onCreate and routes its
 * done, cancel and close views through one click handler, which calls the ConfirmListener and then
 * closes the dialog.
 */
package com.tordabex.home.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.loadodo.tkhelper.R;

public class ConfirmDialog extends BaseDialog implements View.OnClickListener {

    private ConfirmListener listener;
    private String title;
    private String message;
    /**
     * Set to true by the only constructor; when false, onCreate hides the cancel view.
     */
    private boolean showCancel;

    public ConfirmDialog(@NonNull Activity context, String title, String message, ConfirmListener listener) {
        super(context, R.style.Permission_Theme_Dialog);
        this.title = title;
        this.message = message;
        this.listener = listener;
        this.showCancel = true;
    }


    @Override
    public void onClick(View v) {

        // With no listener, taps on any of the three views return early and the dialog stays open.
        if (listener == null) {
            return;
        }

        // Only the done view maps to onConfirm; both the cancel view and the close image map to
        // onCancel.
        if (v.getId() == R.id.tv_dialog_done) {
            listener.onConfirm();
        } else {
            listener.onCancel();
        }

        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm);

        TextView titleView = findViewById(R.id.tv_title);
        TextView msgView = findViewById(R.id.tv_message);
        TextView doneView = findViewById(R.id.tv_dialog_done);
        TextView cancelView = findViewById(R.id.tv_dialog_cancel);
        ImageView closeView = findViewById(R.id.close_img);

        titleView.setText(title);
        msgView.setText(message);
        doneView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        closeView.setOnClickListener(this);

        if (!showCancel) {
            cancelView.setVisibility(View.GONE);
        }

    }

    public interface ConfirmListener {

        void onConfirm();

        void onCancel();
    }
}
