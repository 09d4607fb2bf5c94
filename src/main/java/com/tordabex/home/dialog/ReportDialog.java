/*
 * Collects a free-text reason and hands it to ReportListener.onSubmit; the close button closes the
 * dialog without calling the listener.
 */
package com.tordabex.home.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.tordabex.util.ToastUtils;
import com.loadodo.tkhelper.R;

import per.goweii.anylayer.DialogLayer;

public class ReportDialog extends DialogLayer {

    /**
     * Public, and called without a null check whenever a non-empty reason is submitted.
     */
    public ReportListener listener;

    public ReportDialog(@NonNull Context context) {
        super(context);
        contentView(R.layout.conmment_to_report_dialog);
    }

    public interface ReportListener {
        public void onSubmit(String text);
    }

    public void setListener(ReportListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach() {
        super.onAttach();

        getView(R.id.dialog_close).setOnClickListener(v -> {
            dismiss();
        });

        EditText etView = getView(R.id.content_et);

        getView(R.id.submit_btn).setOnClickListener(v -> {
            // TextUtils.isEmpty only checks for zero length, so whitespace-only text is submitted;
            // empty text shows a toast and leaves the dialog open for another try.
            if (!TextUtils.isEmpty(etView.getText().toString())) {
                listener.onSubmit(etView.getText().toString());
                dismiss();
            } else {
                ToastUtils.show("理由不能为空");
            }

        });
    }
}
