/*
 * Base screen for the presenter pattern. onCreate builds the subclass's presenter and binds this
 * activity to it. The public methods then show, update and hide a single progress dialog, which is
 * created on first use and reused afterwards.
 */
package com.tordabex.home;

import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.KeyboardUtils;
import com.tordabex.home.dialog.ProgressDialog;
import com.tordabex.home.presenter.BasePresenter;

/** Activity with a presenter bound to it and a progress dialog for long work. */
public abstract class BaseMvpActivity<P extends BasePresenter> extends AppCompatActivity {
    protected P presenter;
    private ProgressDialog loadingDialog;

    protected abstract P createPresenter();

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // createPresenter must not return null, because bindView is called on the result right
        // away.
        presenter = createPresenter();
        presenter.bindView(this);
    }

    public void showLoading(boolean cancelable) {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
        }
        // Cancelable is set on every show, so each call decides it afresh.
        loadingDialog.setProgressCancelable(cancelable);
        loadingDialog.show();
    }

    public void showProgress(String msg) {
        // Has no effect before the first showLoading.
        if (loadingDialog != null) {
            loadingDialog.setMessage(msg);
        }
    }

    public void hideLoading() {
        // Does nothing when the dialog was never shown or is already dismissed.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog.release();
        }
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /** Settles the screen before it is left or another screen opens over it. */
    public void prepareUi() {
        KeyboardUtils.hideSoftInput(this);
    }

    /**
     * Ends long work by hiding the dialog.
     */
    public void onDone() {
        hideLoading();
    }
}
