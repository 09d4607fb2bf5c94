/*
 * Shows a membership offer whose join and close buttons forward to a JoinVipListener, close the
 * dialog and log a distinct event id for each.
 */
package com.tordabex.home.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.tordabex.home.Utils.EventLogger;
import com.loadodo.tkhelper.R;

import per.goweii.anylayer.DialogLayer;

public class JoinVipDialog extends DialogLayer {
    private Context context;
    private JoinVipListener listener;

    public JoinVipDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        contentView(R.layout.jojn_vip_dialog);
    }

    public interface JoinVipListener {
        void onJoin();

        void onClose();
    }

    public void setListener(JoinVipListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach() {
        super.onAttach();

        // Each button calls the listener, runs dismiss(), then logs its event. listener is called
        // unchecked and must be set before a tap.
        getView(R.id.join_btn).setOnClickListener(v -> {
            listener.onJoin();
            dismiss();
            EventLogger.reportTalkingDataEvent(context, "101006", "点击会员弹窗的立即加入");
        });
        getView(R.id.close_iv).setOnClickListener(v -> {
            listener.onClose();
            dismiss();
            EventLogger.reportTalkingDataEvent(context, "101007", "点击会员弹窗的关闭");
        });

        // The back key and outside taps are disabled, so the user closes it through one of the two
        // buttons, and each of them calls its listener method.
        cancelableOnClickKeyBack(false);
        cancelableOnTouchOutside(false);
    }
}
