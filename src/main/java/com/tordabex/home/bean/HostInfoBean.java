/*
 * Holds one ranked host and is filled through setters. It implements Serializable, so a whole
 * instance can be passed where Java serialisation is used, such as an Android Bundle or Intent
 * extra. All counts are long, and every string stays null until set.
 */
package com.tordabex.home.bean;

import java.io.Serializable;

/**
 * A ranked TikTok host from /tkrank/list; createTime in milliseconds.
 */
public class HostInfoBean implements Serializable {
    private String nickname;
    /**
     * A millisecond count, so it goes straight into APIs that take epoch milliseconds; passing it
     * to one that expects seconds would be off by a factor of 1000.
     */
    private long createTime;
    private String regionName;
    private String signature;
    /**
     * Stored as given; nothing here checks that it is well-formed.
     */
    private String avatarUrl;
    /**
     * followers, following, heartCount and allVideoCount are long rather than int, so counts above
     * 2,147,483,647 still fit without overflow.
     */
    private long followers;
    private long following;
    private long heartCount;
    private long allVideoCount;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public long getFollowers() {
        return followers;
    }

    public void setFollowers(long followers) {
        this.followers = followers;
    }

    public long getFollowing() {
        return following;
    }

    public void setFollowing(long following) {
        this.following = following;
    }

    public long getHeartCount() {
        return heartCount;
    }

    public void setHeartCount(long heartCount) {
        this.heartCount = heartCount;
    }

    public long getAllVideoCount() {
        return allVideoCount;
    }

    public void setAllVideoCount(long allVideoCount) {
        this.allVideoCount = allVideoCount;
    }
}
