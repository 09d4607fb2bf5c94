/*
 * Shows a consent dialog whose text carries two tappable, colored ranges that each open an in-app
 * web page, plus agree and disagree buttons that report to an optional AgreeListener and then
 * close the dialog. All wiring happens in onAttach, after the constructor has set the layout. The
 * back key and outside taps are disabled, so the user closes it through one of the two buttons.
 */
package com.tordabex.home.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.tordabex.home.WebActivity;
import com.loadodo.tkhelper.R;

import per.goweii.anylayer.DialogLayer;

public class AgreeDialog extends DialogLayer {
    private Activity activity;
    private AgreeListener listener;
    private TextView agreeView;

    /**
     * Time in milliseconds of the last accepted agree tap; starting at 0 lets the first tap always
     * pass the 2000 ms check.
     */
    private long lastClickTime = 0;


    public AgreeDialog(Activity context) {
        super(context);
        activity = context;
        contentView(R.layout.agree_on_dialog);
    }

    public interface AgreeListener {
        void onAgree();

        void onDisagree();
    }

    public void setListener(AgreeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach() {
        super.onAttach();


        agreeView = getView(R.id.agree_area);

        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append(activity.getString(R.string.new_agree_area));

        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // 当用户单击第一部分文本时调用的方法
                WebActivity.start(activity, activity.getString(R.string.app_protocol_title), "https://help.service.example/UserProtocol.html");
            }
        };

        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // 当用户单击第二部分文本时调用的方法
                WebActivity.start(activity, activity.getString(R.string.people_protocol_title), "https://help.service.example/yinsi.html");
            }
        };

        // The spans use fixed character offsets 30–36 and 37–43 into the string resource, so that
        // text must be at least 43 characters long or setSpan throws, and any rewording must keep
        // both link phrases at these positions.
        spannableString.setSpan(clickableSpan1, 30, 36, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(clickableSpan2, 37, 43, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        // 设置第一句话的文本颜色
        ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(Color.parseColor("#3CCAFF"));

        // 设置第二句话的文本颜色
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(Color.parseColor("#3CCAFF"));

        // 将颜色应用于相应的文本
        spannableString.setSpan(colorSpan1, 30, 36, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(colorSpan2, 37, 43, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        // LinkMovementMethod is what lets the ClickableSpans receive taps; without it the ranges
        // are only colored.
        agreeView.setMovementMethod(LinkMovementMethod.getInstance());
        agreeView.setText(spannableString);


        getView(R.id.yes).setOnClickListener(v -> {
            long currentTime = System.currentTimeMillis();
            // Taps within 2000 ms of the last accepted one are dropped, so a double tap calls
            // onAgree once; the disagree button has no such guard.
            if (currentTime - lastClickTime >= 2000) { // 判断是否超过 2000 毫秒
                if (listener != null) {
                    listener.onAgree();
                }
                dismiss();
                lastClickTime = System.currentTimeMillis(); // 更新上次点击时间
            }
        });

        getView(R.id.no).setOnClickListener(v -> {
            if (listener != null) {
                listener.onDisagree();
            }
            dismiss();
        });

        cancelableOnClickKeyBack(false);
        cancelableOnTouchOutside(false);
    }
}
