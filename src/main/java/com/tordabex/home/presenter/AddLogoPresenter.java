/*
 * Keeps the picked video for the add-logo screen, and reads its duration once when the path is set
 * so the getters do no file work.
 */
package com.tordabex.home.presenter;

import com.tordabex.home.AddLogoActivity;
import com.tordabex.home.Utils.VideoUtils;

public class AddLogoPresenter extends BasePresenter<AddLogoActivity> {
    private String videoPath;
    private int duration;

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
        this.duration = VideoUtils.getDuration(videoPath);
    }

    public String getVideoPath() {
        return videoPath;
    }

    /** In ms. */
    public int getDuration() {
        return duration;
    }

    public String getDurationText() {
        // The millisecond value is cut to whole seconds first; for example, 61500 ms is formatted
        // from 61.
        return VideoUtils.formatTime(duration / 1000);
    }
}
