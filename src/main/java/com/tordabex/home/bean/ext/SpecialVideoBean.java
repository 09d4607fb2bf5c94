/*
 * Its one list holds a nested VideoDetail per video, each a name and a URL. The outer getter
 * returns the list its setter stored, or null before that setter runs.
 */
package com.tordabex.home.bean.ext;

import java.util.List;

/**
 * The demo videos per country from /config/video.
 */
public class SpecialVideoBean {
    private List<VideoDetail> videos;

    public List<VideoDetail> getVideos() {
        return videos;
    }

    public void setVideos(List<VideoDetail> videos) {
        this.videos = videos;
    }

    /**
     * Static nested, so a VideoDetail can exist on its own without an outer SpecialVideoBean.
     */
    public static class VideoDetail {
        private String videoName;
        private String videoUrl;

        public String getVideoName() {
            return videoName;
        }

        public void setVideoName(String videoName) {
            this.videoName = videoName;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }
    }
}
