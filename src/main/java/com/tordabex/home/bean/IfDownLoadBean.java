/*
 * Stores the flag as a raw int.
 */
package com.tordabex.home.bean;

/**
 * Answer of /tiktok/ifDownload: 1 means the download is allowed.
 */
public class IfDownLoadBean {
    /**
     * An instance whose setter never ran holds 0, not the allowing value 1.
     */
    private int ifDownload;

    public int getIfDownload() {
        return ifDownload;
    }

    public void setIfDownload(int ifDownload) {
        this.ifDownload = ifDownload;
    }
}
