/*
 * Shows a storage permission explanation and reports the user's answer to whichever of two static
 * handlers was registered when it was opened. open and start each store one handler and clear the
 * other, so only the most recent caller is notified. close clears both statics before finishing
 * and calling back, so each handler fires at most once.
 */
package com.tordabex.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.loadodo.tkhelper.R;

/**
 * Explains why a permission is needed before the caller requests it. The listener cannot travel in
 * the Intent, so the one of the last opened screen is kept here; confirm or cancel finishes it.
 */
public class NeedPermissionActivity extends AppCompatActivity {

    public interface PermissionListener {
        void onConfirm();

        void onCancel();
    }

    public interface PermissionCallback {
        void onAllow();

        void onCancel();
    }

    /**
     * Static so the handler survives the Intent hop; open sets it and close clears it.
     */
    private static PermissionListener listener;
    private static PermissionCallback callback;

    public static void open(Activity activity, int type, PermissionListener permissionListener) {
        listener = permissionListener;
        callback = null;
        launch(activity, type);
    }

    public static void start(Activity activity, int type, PermissionCallback permissionCallback) {
        callback = permissionCallback;
        listener = null;
        launch(activity, type);
    }

    private static void launch(Activity activity, int type) {
        activity.startActivity(new Intent(activity, NeedPermissionActivity.class).putExtra("type", type));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_need_permission);
        // Type 2 is storage, the only kind asked for.
        ((TextView) findViewById(R.id.permission_desc)).setText(R.string.need_permission_storage);
        findViewById(R.id.permission_confirm).setOnClickListener(v -> close(true));
        findViewById(R.id.permission_cancel).setOnClickListener(v -> close(false));
    }

    /**
     * Back counts as cancel, so leaving this way still reports an answer instead of leaving the
     * handler waiting.
     */
    @Override
    public void onBackPressed() {
        close(false);
    }

    private void close(boolean allowed) {
        // Local copies are taken and the statics cleared before any callback. A handler that
        // reopens this screen then keeps its new registration, and a second tap finds nothing left
        // to call.
        PermissionListener pendingListener = listener;
        PermissionCallback pendingCallback = callback;
        listener = null;
        callback = null;
        finish();
        if (pendingListener != null) {
            if (allowed) pendingListener.onConfirm(); else pendingListener.onCancel();
        }
        if (pendingCallback != null) {
            if (allowed) pendingCallback.onAllow(); else pendingCallback.onCancel();
        }
    }
}
