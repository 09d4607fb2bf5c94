/*
 * Image view whose outline is a rounded rectangle sized to the view, with its content clipped to
 * that outline so the corners show rounded.
 */
package com.tordabex.widgets;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An app icon drawn with rounded corners, as a launcher shows it.
 */
public class LauncherIconView extends AppCompatImageView {
    public LauncherIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The corner radius is a fifth of the width, e.g. 20 px for a 100 px-wide icon.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), view.getWidth() / 5f);
            }
        });
        setClipToOutline(true);
    }
}
