/*
 * All four fields are public, mutable and filled once by the constructor. Nothing checks that type
 * holds one of the listed values or that iconRid is valid.
 */
package com.tordabex.home.bean;

public class HomeVideoBean {
    public String title;
    public int iconRid;
    /** HomeVideoPresenter item type: 1 add logo, 2 delete logo, 3 crop, 4 download. */
    public int type;
    public boolean isShowHotIcon;

    public HomeVideoBean(String title, int iconRid, int type, boolean isShowHotIcon) {
        this.title = title;
        this.iconRid = iconRid;
        this.type = type;
        this.isShowHotIcon = isShowHotIcon;
    }
}
