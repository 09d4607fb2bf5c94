// Stand-in for UniversalVideoView (not served): the framework VideoView, reporting pause, start and
// buffering to a h_2 (VideoViewCallback).
package com.universalvideoview;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

public class UniversalVideoView extends VideoView {
    private h_2 callback;
    private MediaPlayer mediaPlayer;

    /** VideoViewCallback: a = onScaleChange, b = onPause, c = onStart, d = onBufferingStart, e = onBufferingEnd. */
    public interface h_2 {
        void a(boolean isFullscreen);

        void b(MediaPlayer mediaPlayer);

        void c(MediaPlayer mediaPlayer);

        void d(MediaPlayer mediaPlayer);

        void e(MediaPlayer mediaPlayer);
    }

    public UniversalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnPreparedListener(mp -> mediaPlayer = mp);
        setOnInfoListener((mp, what, extra) -> {
            if (callback != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                callback.d(mp);
            } else if (callback != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                callback.e(mp);
            }
            return false;
        });
    }

    public void setVideoViewCallback(h_2 callback) {
        this.callback = callback;
    }

    @Override
    public void start() {
        super.start();
        if (callback != null) {
            callback.c(mediaPlayer);
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (callback != null) {
            callback.b(mediaPlayer);
        }
    }
}
