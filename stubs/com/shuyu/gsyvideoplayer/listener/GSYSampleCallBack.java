// Stand-in for GSYVideoPlayer's GSYSampleCallBack (not served): no-op player
// callbacks for the app to override; objects[0] is the title, objects[1] the player.
package com.shuyu.gsyvideoplayer.listener;

public class GSYSampleCallBack {
    /** The start button started playback. */
    public void onClickStartIcon(String url, Object... objects) {
    }

    /** This stand-in has no full-screen mode. */
    public void onClickStopFullscreen(String url, Object... objects) {
    }

    /** Playback reached its end. */
    public void onComplete(String url, Object... objects) {
    }

    /** Playback is being started. */
    public void onStartPrepared(String url, Object... objects) {
    }

    /** This stand-in has no touch gestures. */
    public void onTouchScreenSeekVolume(String url, Object... objects) {
    }
}
