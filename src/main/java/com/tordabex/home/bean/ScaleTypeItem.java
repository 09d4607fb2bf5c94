/*
 * All fields are public and set once by the constructor. The constructor takes its arguments in a
 * different order from the fields: title, ratioW, ratioH, then backgroundId.
 */
package com.tordabex.home.bean;

/** A crop ratio offered by CropActivity: its label, background and width:height. */
public class ScaleTypeItem {
    public int backgroundId;
    public CharSequence title;
    /**
     * A 16:9 crop is held as ratioW 16 and ratioH 9.
     */
    public int ratioW;
    public int ratioH;

    public ScaleTypeItem(CharSequence title, int ratioW, int ratioH, int backgroundId) {
        this.title = title;
        this.ratioW = ratioW;
        this.ratioH = ratioH;
        this.backgroundId = backgroundId;
    }
}
