/*
 * Shows a purchase prompt with an hours, minutes and seconds countdown toward endTime, given in
 * epoch seconds. A Timer thread ticks once per second: it asks the Handler to redraw the three
 * two-digit fields and decrements remainingSeconds. When the count runs out, it asks the Handler
 * to start a new countdown of about an hour and store its end in prefs. remainingSeconds is
 * therefore shared by the timer thread and the Handler's thread, and onDetach cancels the Timer.
 */
package com.tordabex.home.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tordabex.home.Utils.ConfigPrefs;
import com.tordabex.home.Utils.EventLogger;
import com.loadodo.tkhelper.R;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import per.goweii.anylayer.DialogLayer;

public class BuyVipDialog extends DialogLayer {
    private Context context;
    private long endTime;
    private BuyVipListener listener;
    private Timer countdownTimer;
    private Handler handler;
    private boolean autoDismiss;
    private long remainingSeconds;

    public interface BuyVipListener {
        public void onBuy();

        public void onClose();
    }

    public BuyVipDialog(@NonNull Context context, long endTime, boolean autoDismiss) {
        super(context);
        contentView(R.layout.buy_vip_dialog_layout);
        this.context = context;
        this.endTime = endTime;
        this.autoDismiss = autoDismiss;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    public void setListener(BuyVipListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach() {
        super.onAttach();

        ImageView buyView = getView(R.id.buy_vip_dialog_btn);
        ImageView closeView = getView(R.id.buy_vip_dialog_close);

        TextView hourView = getView(R.id.hour_view);
        TextView minView = getView(R.id.min_view);
        TextView secView = getView(R.id.sec_view);

        // endTime is in seconds, so the clock is divided by 1000; an endTime already in the past
        // gives zero or a negative count, which the first tick treats as expired.
        remainingSeconds = endTime - System.currentTimeMillis() / 1000;

        // The no-argument Handler binds to the looper of the thread running onAttach, so the view
        // updates run there rather than on the Timer thread.
        handler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {
                    case 1: {
                        // 更新剩余时间文本
                        // 将剩余时间转换为小时、分钟、秒
                        long hour10 = remainingSeconds / 3600 / 10;
                        // Example: 3725 seconds gives hour 3725 / 3600 = 1, shown as "01"; the
                        // remainder 125 gives minute 2, shown as "02", and second 5, shown as
                        // "05". Hours above 99 print more than two digits because hour10 is not
                        // capped.
                        long hour1 = remainingSeconds / 3600 % 10;
                        long minute10 = remainingSeconds % 3600 / 60 / 10;
                        long minute1 = remainingSeconds % 3600 / 60 % 10;
                        long second10 = remainingSeconds % 3600 % 60 / 10;
                        long second1 = remainingSeconds % 3600 % 60 % 10;

                        // 设置文本
                        hourView.setText(hour10 + "" + hour1 + "");
                        minView.setText(minute10 + "" + minute1 + "");
                        secView.setText(second10 + "" + second1 + "");
                        break;
                    }
                    case 2: {
                        // 计时器结束后，重新设定约一小时的倒计时
                        Random random = new Random();
                        int randomSeconds = random.nextInt(30);

                        // The new end is now plus 3600 seconds minus 0 to 29 random seconds, saved
                        // to prefs, so remainingSeconds restarts somewhere between 3571 and 3600.
                        long newEndTime = System.currentTimeMillis() / 1000 + 3600 - randomSeconds;
                        ConfigPrefs.putLong2(context, "red_envelope_count_doun_time", newEndTime);
                        remainingSeconds = newEndTime - System.currentTimeMillis() / 1000;
                        break;
                    }
                }

            }
        };

        countdownTimer = new Timer();
        // A delay of 0 draws the first values at once; after that the task runs every 1000 ms
        // until onDetach cancels the Timer.
        countdownTimer.schedule(new BuyVipCountdownTask(), 0, 1000);

        buyView.setOnClickListener(v -> {
            // listener is called without a null check, so setListener must run before either
            // button can be tapped.
            listener.onBuy();
            EventLogger.reportTalkingDataEvent(context, "红包-立即使用", "点击红包立即使用的次数");
            if (autoDismiss) {
                // autoDismiss decides whether a buy tap also runs dismiss(). Close always runs it.
                dismiss();
            }
        });

        closeView.setOnClickListener(v -> {
            listener.onClose();
            EventLogger.reportTalkingDataEvent(context, "红包-关闭", "关闭红包的次数");
            dismiss();
        });
    }

    class BuyVipCountdownTask extends TimerTask {

        @Override
        public void run() {

            handler.sendEmptyMessage(1);

            // 每秒钟减少一秒剩余时间
            if (remainingSeconds > 1) {
                remainingSeconds--;
            } else {
                handler.sendEmptyMessage(2);
            }

        }
    }
}
