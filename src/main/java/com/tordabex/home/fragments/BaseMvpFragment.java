/*
 * A Fragment base that creates its presenter in onCreate, binds itself to it, and unbinds in
 * onDestroy. Inflation is handed to the subclass's createView. It also owns a lazily created
 * loading dialog, which showLoading reuses and onDestroy hides and drops. getData exposes the
 * presenter.
 */
package com.tordabex.home.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tordabex.home.View.DataViewProvider;
import com.tordabex.home.dialog.ProgressDialog;
import com.tordabex.home.presenter.BasePresenter;

/** Fragment whose view comes from createView and whose presenter is bound to it. */
public abstract class BaseMvpFragment<P extends BasePresenter> extends Fragment implements DataViewProvider<P> {
    protected P presenter;
    private ProgressDialog loadingDialog;

    public abstract P createPresenter();

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter exists from onCreate onward, so it is ready before onCreateView; getData
        // returns null before this line runs.
        presenter = createPresenter();
        presenter.bindView(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return createView(inflater, container, savedInstanceState);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onDestroy() {
        // Unbound first, so the presenter no longer refers to this fragment while the rest of the
        // teardown runs.
        presenter.unbindView(this);
        // The dialog belongs to the screen that is going away; a shared fragment re-added to a
        // later screen makes its own.
        hideLoading();
        loadingDialog = null;
        super.onDestroy();
    }

    @Nullable
    @Override
    public P getData() {
        return presenter;
    }

    public void showLoading(boolean cancelable) {
        if (loadingDialog == null) {
            // Created on first use with requireContext, which throws when the fragment is not
            // attached, so showLoading must run while it is attached.
            loadingDialog = new ProgressDialog(requireContext());
        }
        // Applied on every call, so one shared dialog can be cancelable on one call and not on the
        // next.
        loadingDialog.setProgressCancelable(cancelable);
        loadingDialog.show();
    }

    public void hideLoading() {
        // The isShowing check turns hideLoading into a no-op when nothing is shown, so repeated
        // calls do no harm.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
