/*
 * Holds one comment and is filled field by field through setters. Every field keeps its default, 0
 * or null, until its setter runs.
 */
package com.tordabex.home.bean;

/**
 * A comment from /videoCase/commentList or /socialUpdates/commentList.
 */
public class CommentListBean {
    /**
     * A long, so ids beyond the int range still fit.
     */
    private long id;
    private String nickname;
    private String content;
    /**
     * Kept as the string it arrives as; nothing here parses it or checks its format.
     */
    private String time;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
