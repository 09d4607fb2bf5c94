/*
 * Both fields are final and set once by the constructor, and only getters follow. The icon is a
 * raw int kept as given and not checked.
 */
package com.tordabex.home.bean;

/**
 * One tile of the TK tool tab: a TikTok country edition, or the "添加" tile.
 */
public class TKQuickTurnBean {
    private final String titleName;
    private final int icon;

    public TKQuickTurnBean(String titleName, int icon) {
        this.titleName = titleName;
        this.icon = icon;
    }

    public String getTitleName() {
        return titleName;
    }

    public int getIcon() {
        return icon;
    }
}
