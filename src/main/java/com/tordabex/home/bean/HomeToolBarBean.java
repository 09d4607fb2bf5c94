/*
 * Both fields are final, so an entry never changes after construction. The icon is a plain int
 * that is not checked.
 */
package com.tordabex.home.bean;

/**
 * A home tool-bar entry: its title (matched by the home tab) and icon.
 */
public class HomeToolBarBean {
    private final String funName;
    private final int icon;

    public HomeToolBarBean(String funName, int icon) {
        this.funName = funName;
        this.icon = icon;
    }

    public String getFunName() {
        return funName;
    }

    public int getIcon() {
        return icon;
    }
}
