/*
 * Runs a two-step guide dialog whose confirm button stays locked behind a countdown on each step.
 * A CourseCountdownTask on the shared Timer posts the seconds left to the Handler, which stores
 * them in remainingSeconds and updates the button text. The click handler accepts a tap only when
 * that value is 0. The first accepted tap refreshes the stored user, moves to step two and
 * restarts the countdown; the second refreshes again, calls onFinish and closes the dialog.
 */
package com.tordabex.home.dialog;

import com.alibaba.fastjson.JSON;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tordabex.AssistantApp;
import com.tordabex.bean.ConfigBean;
import com.tordabex.bean.UserBean;
import com.tordabex.common.AppConfig;
import com.tordabex.core.http.ApiResponse;
import com.tordabex.core.net.HttpClient;
import com.tordabex.core.net.ResponseCallback;
import com.tordabex.utils.DataUtils;
import com.tordabex.util.ToastUtils;
import com.tordabex.home.Utils.ConfigPrefs;
import com.tordabex.home.fragments.MineFragment;
import com.loadodo.tkhelper.R;

import java.util.Timer;
import java.util.TimerTask;

import per.goweii.anylayer.DialogLayer;

public class CourseDialog extends DialogLayer {


    public static String showStateKey = "show_course_state";

    private TextView titleView;
    private TextView contentView;
    private TextView confirmView;
    public CourseListener listener;
    private int currentStep = 1;

    /**
     * One Timer serves both steps; onDetach cancels it, and a cancelled Timer rejects new tasks,
     * so an instance can be attached only once.
     */
    private final Timer timer = new Timer();
    private int remainingSeconds = 0;
    private Context context;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                remainingSeconds = msg.arg1;
                if (currentStep == 1) {
                    String text = context.getString(R.string.course_time_next_text, msg.arg1);
                    if (remainingSeconds == 0) {
                        // At 0 the formatted text is cut to its first three characters, which
                        // drops the countdown part; this depends on the string resource keeping
                        // its label in those characters.
                        text = text.substring(0, 3);
                    }
                    confirmView.setText(text);
                } else {
                    String text = context.getString(R.string.course_time_down_text, msg.arg1);
                    if (remainingSeconds == 0) {
                        text = text.substring(0, 3);
                    }
                    confirmView.setText(text);
                }
            }
        }
    };

    public class CourseCountdownTask extends TimerTask {
        private int secondsLeft;

        public CourseCountdownTask(int seconds) {
            this.secondsLeft = seconds;
        }

        @Override
        public void run() {
            // The task decrements before sending, so one built with 10 posts 9 down to 0, once per
            // second starting at once, and then cancels itself while the Timer stays alive for the
            // next task.
            secondsLeft--;
            Message msg = new Message();
            msg.what = 1;
            msg.arg1 = secondsLeft;
            handler.sendMessage(msg);
            if (secondsLeft == 0) {
                // 当计时器到达0时，取消任务
                this.cancel();
            }
        }
    }

    public interface CourseListener {
        public void onFinish();
    }


    public CourseDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        contentView(R.layout.dialog_course_layout);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        timer.cancel();
    }

    public void setListener(CourseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach() {
        super.onAttach();

        cancelableOnTouchOutside(false);
        cancelableOnKeyBack(false);
        cancelableOnClickKeyBack(false);

        titleView = getView(R.id.course_title);
        contentView = getView(R.id.course_content);
        confirmView = getView(R.id.confirm_btn);

        titleView.setText(context.getString(R.string.course_title, currentStep));
        contentView.setText(Html.fromHtml(context.getString(R.string.course_content_first)));

        timer.schedule(new CourseCountdownTask(10), 0, 1000);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while the countdown shows a nonzero value.
                if (remainingSeconds != 0) {
                    return;
                }

                refreshUserInfo();
                if (currentStep == 1) {
                    currentStep++;
                    // Scheduling a fresh task on the same Timer is allowed because only the old
                    // task, not the Timer, was cancelled.
                    timer.schedule(new CourseCountdownTask(10), 0, 1000);
                    titleView.setText(context.getString(R.string.course_title, currentStep));
                    contentView.setText(context.getString(R.string.course_content_second));
                    // From step two on, tapping the content text opens the join-group flow with
                    // the configured key, or shows a toast when no key is set.
                    contentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ConfigBean config = AppConfig.getConfig();
                            if (!TextUtils.isEmpty(config.getJoinQQKey())) {
                                MineFragment.joinQqGroup(context, config.getJoinQQKey());
                            } else {
                                ToastUtils.show("暂无群加入");
                            }
                        }
                    });
                } else {
                    // listener is called without a null check, so setListener must run before the
                    // second step can finish.
                    listener.onFinish();
                    dismiss();
                }
            }
        });
    }

    /**
     * Posts an empty body to the user-info endpoint and, when data comes back, parses it into a
     * UserBean and stores it in AppConfig; errors are ignored and the dialog does not wait for the
     * reply.
     */
    private static void refreshUserInfo() {
        ResponseCallback responseCallback = new ResponseCallback(new ResponseCallback.ResponseListener() {
            @Override
            public void onResponse(ApiResponse response) {
                if (DataUtils.isNotEmpty(response.getData())) {
                    UserBean b = JSON.parseObject(response.getData(), UserBean.class);
                    AppConfig.setUser(b);
                }
            }

            public void onError(int code, String message) {

            }

        });
        HttpClient.post("https://api.service.example/app/user/info", "", responseCallback);
    }

    /**
     * Writes the flag before returning true, so later calls that read the same stored flag return
     * false.
     */
    public static boolean checkFirstShow() {
        if (!ConfigPrefs.getBoolean(AssistantApp.getApp(), showStateKey)) {
            ConfigPrefs.putBoolean2(AssistantApp.getApp(), showStateKey, true);
            return true;
        }
        return false;
    }
}
