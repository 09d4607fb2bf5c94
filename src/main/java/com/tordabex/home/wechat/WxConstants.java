/*
 * Holds the WeChat app id; appId starts as APP_ID and is a static that other code can reassign.
 */
package com.tordabex.home.wechat;

/**
 * WeChat open platform app id. appId may be replaced by the one an order returns.
 */
public class WxConstants {
    public static final String APP_ID = "wx0000000000000000";
    public static String appId = APP_ID;
}
