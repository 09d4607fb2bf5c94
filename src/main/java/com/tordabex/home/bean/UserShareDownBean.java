/*
 * Holds one share and is filled through setters. id and ifTop are ints, and userId and time are
 * strings. Each field is 0 or null until set.
 */
package com.tordabex.home.bean;

/**
 * A user share (用户动态) from /socialUpdates/list.
 */
public class UserShareDownBean {
    private int id;
    private String url;
    /**
     * Text rather than a number, so it must be compared with equals.
     */
    private String userId;
    private String time;
    /**
     * A raw int flag; nothing here limits it to 0 or 1.
     */
    private int ifTop;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getIfTop() {
        return ifTop;
    }

    public void setIfTop(int ifTop) {
        this.ifTop = ifTop;
    }
}
