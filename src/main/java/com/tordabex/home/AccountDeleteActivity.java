/*
 * Confirmation screen for deleting the account. The confirm button sends the delete request. Its
 * success clears the local sign-in flags and chains a guest login; the guest token is saved before
 * the user-info event is posted and the screen closes. Both requests share one callback factory,
 * switched by guestLogin. Either failure re-enables the button and shows the server message.
 */
package com.tordabex.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tordabex.bean.TokenBean;
import com.tordabex.common.AppConfig;
import com.tordabex.core.BaseActivity;
import com.tordabex.core.net.HttpClient;
import com.tordabex.core.net.HttpResponse;
import com.tordabex.core.net.ResponseCallback;
import com.tordabex.home.Utils.AppConstants;
import com.tordabex.home.event.UserInfoEvent;
import com.tordabex.util.ToastUtils;
import com.blankj.utilcode.util.SPUtils;
import com.loadodo.tkhelper.R;

import org.greenrobot.eventbus.EventBus;

import per.goweii.actionbarex.common.ActionBarCommon;

/**
 * Account deletion: after confirming, the backend removes the account; the local sign-in state is
 * cleared and the device signs in again as a new guest.
 */
public class AccountDeleteActivity extends BaseActivity {
    private TextView confirmView;

    public static void start(Context context) {
        context.startActivity(new Intent(context, AccountDeleteActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_confirm);
        ActionBarCommon actionBar = findViewById(R.id.action_bar);
        actionBar.getTitleTextView().setText(R.string.account_delete_title);
        actionBar.getLeftIconView().setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_account_tip)).setText(R.string.account_delete_tip);
        confirmView = findViewById(R.id.tv_account_confirm);
        confirmView.setText(R.string.account_delete_btn);
        confirmView.setOnClickListener(v -> {
            // Disabled so repeated taps cannot send the delete twice while it runs; it is
            // re-enabled only on error.
            confirmView.setEnabled(false);
            // Untagged, so the request is not cancelled when the screen closes.
            HttpClient.post("https://api.service.example/tkhelper/user/delete", "", callback(false));
        });
    }

    /**
     * After the deletion the old token is gone: a guest login gives the device its new account.
     */
    private ResponseCallback callback(boolean guestLogin) {
        return new ResponseCallback(new ResponseCallback.ResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                // First stage: the delete request has succeeded.
                if (!guestLogin) {
                    clearSignIn();
                    // The body asks the server for login type 4. The factory is reused with
                    // guestLogin true, so the next success takes the branch below.
                    HttpClient.post("https://api.app-service.example/service/user/login", "{\"type\":4}", callback(true));
                    return;
                }
                // Saved before the event is posted, so listeners that reload user info already
                // send the new token.
                AppConfig.saveToken(JSON.parseObject(response.getData(), TokenBean.class));
                EventBus.getDefault().post(new UserInfoEvent());
                ToastUtils.show(getString(R.string.account_delete_success));
                finish();
            }

            @Override
            public void onError(int code, String msg) {
                confirmView.setEnabled(true);
                // Falls back to the generic server-error text when msg is null or empty.
                ToastUtils.show(TextUtils.isEmpty(msg) ? getString(R.string.error_server) : msg);
            }
        });
    }

    /**
     * Clears the WeChat and phone sign-in flags and the avatar.
     */
    static void clearSignIn() {
        // Each key is overwritten with false or an empty string rather than removed.
        SPUtils.getInstance().put("weixin_login_state", false);
        SPUtils.getInstance().put("sms_login", false);
        SPUtils.getInstance().put("WEIXIN_SING_OUT_TAG", "");
        SPUtils.getInstance().put("PHONE_SING_OUT_TAG", "");
        SPUtils.getInstance().put(AppConstants.weixinHeadImgUrlKey, "");
    }
}
