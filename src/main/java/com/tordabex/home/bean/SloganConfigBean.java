/*
 * Holds one slogan's settings: its text, plus a colour serial number and an alpha value each for
 * the text, background and shadow. JSONField maps every field to a short JSON key such as "st" or
 * "ba". The no-arg constructor serves parsing, while the id constructor sets an empty text and
 * every colour value to 0.
 */
package com.tordabex.home.bean;

import com.alibaba.fastjson.annotation.JSONField;

import com.tordabex.common.bean.BaseMessage;

public class SloganConfigBean extends BaseMessage {
    @JSONField(name = "id")
    public int id;//id

    @JSONField(name = "st")
    public String sloganText;//标语内容

    @JSONField(name = "ts")
    public int textColorSerial;//标语颜色序号

    @JSONField(name = "ta")
    public int textColorAlpha;//标语颜色alpha

    @JSONField(name = "bs")
    public int backgroundColorSerial;//标语背景色序号

    @JSONField(name = "ba")
    public int backgroundColorAlpha;//标语背景色alpha

    @JSONField(name = "ss")
    public int shadowColorSerial;//标语阴影颜色序号

    @JSONField(name = "sa")
    public int shadowColorAlpha;//标语阴影颜色alpha

    public SloganConfigBean(){}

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
