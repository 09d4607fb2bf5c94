/*
 * Reuses the account confirm layout: it shows the layout's password field, relabels its texts, and
 * posts the new password as JSON with a single password key. The button is disabled while the
 * request is in flight, so repeated taps send a single request. On success the screen finishes. On
 * failure the button is re-enabled and the server's message, or a generic one, is shown.
 */
package com.tordabex.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tordabex.core.BaseActivity;
import com.tordabex.core.net.HttpClient;
import com.tordabex.core.net.HttpResponse;
import com.tordabex.core.net.ResponseCallback;
import com.tordabex.util.ToastUtils;
import com.loadodo.tkhelper.R;

import java.util.Collections;

import per.goweii.actionbarex.common.ActionBarCommon;

/**
 * Sets a new password for the signed-in account's phone login.
 */
public class ResetActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, ResetActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_confirm);
        ActionBarCommon actionBar = findViewById(R.id.action_bar);
        actionBar.getTitleTextView().setText(R.string.account_reset_title);
        actionBar.getLeftIconView().setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_account_tip)).setText(R.string.account_reset_tip);
        EditText passwordEdit = findViewById(R.id.et_account_password);
        // The shared layout's password field is made visible explicitly for this screen.
        passwordEdit.setVisibility(View.VISIBLE);
        passwordEdit.setHint(R.string.account_reset_hint);
        TextView confirm = findViewById(R.id.tv_account_confirm);
        confirm.setText(R.string.account_reset_btn);
        confirm.setOnClickListener(v -> {
            // The password is not trimmed: only an empty entry is rejected, so a spaces-only
            // password is sent as typed.
            String password = passwordEdit.getText().toString();
            if (TextUtils.isEmpty(password)) {
                ToastUtils.show(getString(R.string.login_password_empty));
                return;
            }
            // Disabled before posting so a second tap cannot send a duplicate request. Only
            // onError turns it back on, because success closes the screen.
            confirm.setEnabled(false);
            HttpClient.post("https://api.service.example/tkhelper/user/reset",
                    JSON.toJSONString(Collections.singletonMap("password", password)),
                    new ResponseCallback(new ResponseCallback.ResponseListener() {
                        @Override
                        public void onSuccess(HttpResponse response) {
                            ToastUtils.show(getString(R.string.account_reset_success));
                            finish();
                        }

                        @Override
                        public void onError(int code, String msg) {
                            // Re-enabled before the toast so the user can retry right away.
                            confirm.setEnabled(true);
                            ToastUtils.show(TextUtils.isEmpty(msg) ? getString(R.string.error_server) : msg);
                        }
                    }));
        });
    }
}
