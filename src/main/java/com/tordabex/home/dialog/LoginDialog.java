/*
 * A sign-in dialog with three buttons. Each button dismisses the dialog and then fires every
 * callback name that stands for it. All callbacks are empty defaults, so a pay page overrides only
 * the names it uses and the rest do nothing. setListener and showDialog are aliases for
 * setLoginListener and show.
 */
package com.tordabex.home.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.loadodo.tkhelper.R;

import per.goweii.anylayer.DialogLayer;

/**
 * Asks for a sign-in before paying: WeChat, phone, or pay without signing in.
 */
public class LoginDialog extends DialogLayer {
    private LoginListener listener;

    public LoginDialog(@NonNull Context context) {
        super(context);
        contentView(R.layout.dialog_login);
    }

    public void setLoginListener(LoginListener listener) {
        this.listener = listener;
    }

    public void setListener(LoginListener listener) {
        setLoginListener(listener);
    }

    public void showDialog() {
        show();
    }

    @Override
    public void onAttach() {
        super.onAttach();
        getView(R.id.login_weixin_btn).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                // Both WeChat names fire in this order, so a listener that overrides both runs
                // twice for one tap.
                listener.onWeixinLogin();
                listener.onWeChatLogin();
            }
        });
        getView(R.id.login_phone_btn).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                // onPhoneLogin fires, then onAccountLogin; override only one of them to react
                // once.
                listener.onPhoneLogin();
                listener.onAccountLogin();
            }
        });
        getView(R.id.login_continue_btn).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                // The continue button fires three aliases, onContinuePay first. With no listener
                // set, the tap only closes the dialog.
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
