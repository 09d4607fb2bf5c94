/*
 * Stored as JSON by ConfigLoader and AppConfig. isVip is an int, not a boolean, and etm is a long
 * so that millisecond values fit.
 */
package com.tordabex.bean;

/** The user from /user/info; etm is the VIP expiry in ms. */
public class UserBean {
    private String id;
    private int isVip;
    private long etm;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getIsVip() {
        return isVip;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public long getEtm() {
        return etm;
    }

    public void setEtm(long etm) {
        this.etm = etm;
    }
}
