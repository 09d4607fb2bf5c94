package com.tordabex.home.dialog;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;

/** Plain themed dialog of the video screens. */
public class BaseDialog extends Dialog {
    public BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }
}
