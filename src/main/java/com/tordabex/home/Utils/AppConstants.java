/*
 * Holds shared preference key names, plus one mutable static for the treasure tab's section that
 * every screen reads and writes. That static starts again from its first value in each new
 * process.
 */
package com.tordabex.home.Utils;

public class AppConstants {
    // SPUtils keys
    public static final String menuVideoCornerMarkKey = "menu_video_corner_mark";
    /**
     * These strings are the stored key names, so changing one leaves any value saved under the old
     * name unread.
     */
    public static final String weixinHeadImgUrlKey = "weixin_head_img_url";
    public static final String tiktokLoadMaskKey = "tiktok_load_mask";
    public static final String tryTheirLuckMaskKey = "try_their_luck_mask";
    public static final String shareDynamicKey = "share_dynamic";
    public static final String videoTiktokWatermarkKey = "video_tiktok_watermark";
    /** WeChat app secret for the OAuth token exchange. */
    public static final String appKey = "wx_app_secret";
    /**
     * Selected section of the treasure tab: 200000000 cases, 200000001 tutorials, 200000002 toolbox.
     */
    public static int treasureTab = 200000000;
}
