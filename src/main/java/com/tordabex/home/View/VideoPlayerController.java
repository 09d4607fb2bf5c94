/*
 * Player operations driven by a playback view. seekTo takes milliseconds, like the duration and
 * position getters.
 */
package com.tordabex.home.View;

public interface VideoPlayerController {

    void onVideoStart();

    void onVideoPause();

    /**
     * 视频总时长，毫秒
     */
    int getVideoDuration();

    /**
     * 视频当前位置，毫秒
     */
    int getVideoCurrentPosition();

    void seekTo(int time);
}
