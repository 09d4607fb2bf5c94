/*
 * Subclasses the platform VideoView with no added behavior; the three constructors pass their
 * arguments straight on, so it can be built from code or from XML.
 */
package com.tordabex.home.View.ext.widget.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class SimplePlayerWrapper extends VideoView {
    public SimplePlayerWrapper(Context context) {
        super(context);
    }

    public SimplePlayerWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimplePlayerWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
