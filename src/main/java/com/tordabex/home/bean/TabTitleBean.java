/*
 * The title is final, but select can change after construction through setSelect. This lets one
 * list of these beans move the selection from tab to tab.
 */
package com.tordabex.home.bean;

/**
 * A tab title and whether it is the selected tab.
 */
public class TabTitleBean {
    private final String title;
    private boolean select;

    public TabTitleBean(String title, boolean select) {
        this.title = title;
        this.select = select;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
