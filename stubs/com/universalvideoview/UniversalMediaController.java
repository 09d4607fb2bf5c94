// Stand-in for UniversalVideoView's UniversalMediaController (not served): the framework MediaController,
// which shows its play/pause and seek controls inline when it comes from a layout.
package com.universalvideoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.MediaController;

public class UniversalMediaController extends MediaController {

    public UniversalMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
