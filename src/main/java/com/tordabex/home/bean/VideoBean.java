/*
 * Holds one case video and is filled through setters. id is a String, so it must be compared with
 * equals rather than ==.
 */
package com.tordabex.home.bean;

/**
 * A case video from /backstageConfig/videoCaseList (also the bundled demo clips).
 */
public class VideoBean {
    private String id;
    private String videoUrl;
    /**
     * Free text stored as given.
     */
    private String videoAnalysis;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoAnalysis() {
        return videoAnalysis;
    }

    public void setVideoAnalysis(String videoAnalysis) {
        this.videoAnalysis = videoAnalysis;
    }
}
