/*
 * Holds one article as four strings filled through setters, each null until set.
 */
package com.tordabex.home.bean;

/**
 * An operation tutorial article from /backstageConfig/allArticleList.
 */
public class OperateArticleBean {
    private String title;
    /**
     * articleUrl and imageUrl are stored as given; nothing here checks that they are well-formed.
     */
    private String articleUrl;
    private String imageUrl;
    /**
     * Kept as text, so any sorting or formatting is left to the caller.
     */
    private String time;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArticleUrl() {
        return articleUrl;
    }

    public void setArticleUrl(String articleUrl) {
        this.articleUrl = articleUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
