/*
 * Holds one category and is filled through setters. All three fields are strings, id included, and
 * each stays null until set.
 */
package com.tordabex.home.bean;

/**
 * A video-case category from /backstageConfig/videoCategoryList.
 */
public class VideoSpecialBean {
    private String id;
    private String title;
    /**
     * Stored as given with no validation.
     */
    private String imageUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
