package com.tordabex.home.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.tordabex.home.Utils.EventLogger;
import com.loadodo.tkhelper.R;

import per.goweii.anylayer.d_2;

public class JoinVipDialog extends d_2 {
    private Context context;
    private JoinVipListener listener;

    public JoinVipDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        M(R.layout.jojn_vip_dialog);
    }

    public interface JoinVipListener {
        void onJoin();

        void onClose();
    }

    public void setListener(JoinVipListener listener) {
        this.listener = listener;
    }

    @Override
    public void w() {
        super.w();

        // Each button calls the listener, runs g(), then logs its event. listener is called
        // unchecked and must be set before a tap.
        k(R.id.join_btn).setOnClickListener(v -> {
            listener.onJoin();
            g();
            EventLogger.reportTalkingDataEvent(context, "101006", "点击会员弹窗的立即加入");
        });
        k(R.id.close_iv).setOnClickListener(v -> {
            listener.onClose();
            g();
            EventLogger.reportTalkingDataEvent(context, "101007", "点击会员弹窗的关闭");
        });

        L(false);
        K(false);
    }
}
