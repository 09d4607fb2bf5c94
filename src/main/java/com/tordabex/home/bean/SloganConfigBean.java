package com.tordabex.home.bean;

import c.a.a.h.b_2;

import com.tordabex.common.bean.BaseMessage;

/**
 * Colours are kept as a serial plus a separate alpha for text, background and shadow.
 */
public class SloganConfigBean extends BaseMessage {
    @b_2(name = "id")
    public int id;//id

    @b_2(name = "st")
    public String sloganText;//标语内容

    @b_2(name = "ts")
    public int textColorSerial;//标语颜色序号

    @b_2(name = "ta")
    public int textColorAlpha;//标语颜色alpha

    @b_2(name = "bs")
    public int backgroundColorSerial;//标语背景色序号

    @b_2(name = "ba")
    public int backgroundColorAlpha;//标语背景色alpha

    @b_2(name = "ss")
    public int shadowColorSerial;//标语阴影颜色序号

    @b_2(name = "sa")
    public int shadowColorAlpha;//标语阴影颜色alpha

    /**
     * This leaves sloganText null, while the id constructor sets it to an empty string.
     */
    public SloganConfigBean(){}

    /**
     * Gives a blank slogan: empty text and every serial and alpha set to 0.
     */
    public SloganConfigBean(int id) {
        super();
        this.id = id;
        this.sloganText = "";
        this.textColorSerial = 0;
        this.textColorAlpha = 0;
        this.backgroundColorSerial = 0;
        this.backgroundColorAlpha = 0;
        this.shadowColorSerial = 0;
        this.shadowColorAlpha = 0;
    }
}
