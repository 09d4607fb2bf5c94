package com.tordabex.home.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.loadodo.tkhelper.R;

import per.goweii.anylayer.d_2;

/**
 * Asks for a sign-in before paying: WeChat, phone, or pay without signing in.
 */
public class LoginDialog extends d_2 {
    private LoginListener listener;

    public LoginDialog(@NonNull Context context) {
        super(context);
        M(R.layout.dialog_login);
    }

    public void setLoginListener(LoginListener listener) {
        this.listener = listener;
    }

    public void setListener(LoginListener listener) {
        setLoginListener(listener);
    }

    public void showDialog() {
        y();
    }

    @Override
    public void w() {
        super.w();
        k(R.id.login_weixin_btn).setOnClickListener(v -> {
            g();
            if (listener != null) {
                listener.onWeixinLogin();
                listener.onWeChatLogin();
            }
        });
        k(R.id.login_phone_btn).setOnClickListener(v -> {
            g();
            if (listener != null) {
                listener.onPhoneLogin();
                listener.onAccountLogin();
            }
        });
        k(R.id.login_continue_btn).setOnClickListener(v -> {
            g();
            if (listener != null) {
                listener.onContinuePay();
                listener.onPayClick();
                listener.onConfirm();
            }
        });
    }

    /**
     * The pay pages implement different names for the same three buttons.
     */
    public interface LoginListener {
        default void onContinuePay() {
        }

        default void onPayClick() {
        }

        default void onConfirm() {
        }

        default void onWeixinLogin() {
        }

        default void onWeChatLogin() {
        }

        default void onPhoneLogin() {
        }

        default void onAccountLogin() {
        }
    }
}
