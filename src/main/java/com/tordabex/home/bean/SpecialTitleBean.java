/*
 * Holds two strings filled through setters; both stay null until set, and neither is checked.
 */
package com.tordabex.home.bean;

/**
 * A special-topic tile: image and title.
 */
public class SpecialTitleBean {
    private String imageUrl;
    private String title;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
