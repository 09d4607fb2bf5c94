/*
 * The text is fixed at construction. select starts false and changes only through setSelect.
 */
package com.tordabex.home.bean;

/**
 * One choice of the rating dialog.
 */
public class FeedBackBean {
    private String text;
    private boolean select;

    public FeedBackBean(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
