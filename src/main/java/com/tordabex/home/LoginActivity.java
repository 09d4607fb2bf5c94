/*
 * Checks the phone number and password, then makes two chained requests. The login call's token is
 * saved before the user-info request is sent. Only the user-info call's success completes sign-in.
 * Either failure shows the server's message, or a generic error when it is empty, and leaves the
 * screen open for another try. The caller gets RESULT_OK only when both requests succeed.
 */
package com.tordabex.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.tordabex.bean.TokenBean;
import com.tordabex.bean.UserBean;
import com.tordabex.common.AppConfig;
import com.tordabex.core.BaseActivity;
import com.tordabex.core.net.HttpClient;
import com.tordabex.core.net.HttpResponse;
import com.tordabex.core.net.ResponseCallback;
import com.tordabex.home.event.UserInfoEvent;
import com.tordabex.util.ToastUtils;
import com.blankj.utilcode.util.SPUtils;
import com.loadodo.tkhelper.R;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

import per.goweii.actionbarex.common.ActionBarCommon;

/**
 * Phone account sign-in. On success the token and user are stored, the login flags the other
 * screens read are set, UserInfoEvent is posted and the caller gets RESULT_OK.
 */
public class LoginActivity extends BaseActivity {
    /**
     * Public so callers can match it in onActivityResult.
     */
    public static final int REQUEST_CODE = 2001009;
    /**
     * Sent as the request body's type field.
     */
    private static final int LOGIN_TYPE_PHONE = 1;
    private EditText phoneEdit;
    private EditText passwordEdit;

    /**
     * The callers wait for 2001009, more than the 16 bits FragmentActivity's startActivityForResult
     * accepts, so the request goes through the framework's own start; the result still arrives in
     * the caller's onActivityResult.
     */
    public static void start(Activity activity) {
        activity.startActivityFromChild(activity, new Intent(activity, LoginActivity.class), REQUEST_CODE);
    }

    /**
     * Same as start; both names reach one code path.
     */
    public static void launch(Activity activity) {
        start(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ActionBarCommon actionBar = findViewById(R.id.action_bar);
        actionBar.getTitleTextView().setText(R.string.login_title);
        actionBar.getLeftIconView().setOnClickListener(v -> finish());
        phoneEdit = findViewById(R.id.et_login_phone);
        passwordEdit = findViewById(R.id.et_login_password);
        findViewById(R.id.tv_login_submit).setOnClickListener(v -> login());
    }

    private void login() {
        String phone = phoneEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        // After trimming, the number must be exactly 11 digits beginning with 1. For example,
        // 12345678901 passes, while 02345678901 and any 10-digit number fail.
        if (!phone.matches("1\\d{10}")) {
            ToastUtils.show(getString(R.string.login_phone_invalid));
            return;
        }
        // The password is not trimmed, so spaces count as content; only an empty field is
        // rejected.
        if (TextUtils.isEmpty(password)) {
            ToastUtils.show(getString(R.string.login_password_empty));
            return;
        }
        // The keys type, phone and password are serialised into one JSON body with fastjson.
        Map<String, Object> map = new HashMap<>();
        map.put("type", LOGIN_TYPE_PHONE);
        map.put("phone", phone);
        map.put("password", password);
        HttpClient.post("https://api.app-service.example/service/user/login", JSON.toJSONString(map),
                new ResponseCallback(new ResponseCallback.ResponseListener() {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        // The data field is parsed as a TokenBean and stored through AppConfig
                        // before loadUser sends the second request.
                        AppConfig.saveToken(JSON.parseObject(response.getData(), TokenBean.class));
                        loadUser();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // An empty server message falls back to the generic server error string.
                        ToastUtils.show(TextUtils.isEmpty(msg) ? getString(R.string.error_server) : msg);
                    }
                }));
    }

    /**
     * Second step of sign-in: it posts an empty body once the token is stored. Only its success
     * sets the flags, posts the event and finishes.
     */
    private void loadUser() {
        HttpClient.post("https://api.service.example/tkhelper/user/info", "",
                new ResponseCallback(new ResponseCallback.ResponseListener() {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        // The user is stored before the flags and UserInfoEvent, so it is already
                        // saved when the event is posted.
                        AppConfig.saveUser(JSON.parseObject(response.getData(), UserBean.class));
                        // A phone sign-in counts as signed in for the pay pages' login gate and the
                        // Mine tab's logout row, which clear these flags again on sign-out.
                        SPUtils.getInstance().put("sms_login", true);
                        SPUtils.getInstance().put("weixin_login_state", true);
                        SPUtils.getInstance().put("PHONE_SING_OUT_TAG", "PHONE_SING_OUT_TAG");
                        ToastUtils.show(getString(R.string.login_success));
                        EventBus.getDefault().post(new UserInfoEvent());
                        // setResult comes before finish so the caller's onActivityResult sees
                        // RESULT_OK. Leaving by back or the title icon keeps the default
                        // RESULT_CANCELED.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        ToastUtils.show(TextUtils.isEmpty(msg) ? getString(R.string.error_server) : msg);
                    }
                }));
    }
}
