/*
 * Holds one area name with its list of editions. Both fields start null and are filled only
 * through the setters.
 */
package com.tordabex.home.bean;

import java.util.List;

/**
 * One area tab of TikTok country editions.
 */
public class AreaTikTokBean {
    private String curArea;
    private List<DefaultTikTokBean> defaultTikTokBeans;

    public String getCurArea() {
        return curArea;
    }

    public void setCurArea(String curArea) {
        this.curArea = curArea;
    }

    /**
     * Returns the very list the setter stored, not a copy, so changes made through it show up here
     * as well.
     */
    public List<DefaultTikTokBean> getDefaultTikTokBeans() {
        return defaultTikTokBeans;
    }

    public void setDefaultTikTokBeans(List<DefaultTikTokBean> defaultTikTokBeans) {
        this.defaultTikTokBeans = defaultTikTokBeans;
    }
}
