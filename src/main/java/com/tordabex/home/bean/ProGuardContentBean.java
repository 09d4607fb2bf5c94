/*
 * Both values come from the constructor, and only getters follow. iconRid is stored as a raw int
 * and not checked.
 */
package com.tordabex.home.bean;

/**
 * A privilege or testimonial cell: its text and a drawable id.
 */
public class ProGuardContentBean {
    private String funName;
    private int iconRid;

    public ProGuardContentBean(String funName, int iconRid) {
        this.funName = funName;
        this.iconRid = iconRid;
    }

    public String getFunName() {
        return funName;
    }

    public int getIconRid() {
        return iconRid;
    }
}
