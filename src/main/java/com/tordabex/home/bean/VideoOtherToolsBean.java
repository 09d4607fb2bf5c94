/*
 * Title and icon id are set once by the constructor and only read afterwards. iconRid is a raw int
 * that is not checked.
 */
package com.tordabex.home.bean;

public class VideoOtherToolsBean {
    private String title;
    private int iconRid;

    public VideoOtherToolsBean(String title, int iconRid) {
        this.title = title;
        this.iconRid = iconRid;
    }

    public String getTitle() {
        return title;
    }

    public int getIconRid() {
        return iconRid;
    }
}
