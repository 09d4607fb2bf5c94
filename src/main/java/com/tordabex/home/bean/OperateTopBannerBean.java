/*
 * Holds a single field that stays null until setImageUrl runs, and nothing checks its form.
 */
package com.tordabex.home.bean;

/**
 * A banner image of the operation pages.
 */
public class OperateTopBannerBean {
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
