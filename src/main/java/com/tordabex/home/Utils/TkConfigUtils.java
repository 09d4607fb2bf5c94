/*
 * Reads flags from AppConfig's config, where 1 means on. It also turns a guide video code into one
 * of the country-name strings the other lookups use.
 */
package com.tordabex.home.Utils;

import android.text.TextUtils;

import com.tordabex.common.AppConfig;

public class TkConfigUtils {
    public static boolean isAuditMode() {
        return AppConfig.getConfig().getAuditMode() == 1;
    }

    public static boolean isTiktokTabEnabled() {
        return AppConfig.getConfig().getTabTiktok() == 1;
    }

    /**
     * The TikTok tool runs apart from the bottom bar (tabTiktok), so the fast-open main screen keeps
     * a single bar without its centre button.
     */
    public static boolean isSingleTabMode() {
        return isTiktokTabEnabled();
    }

    public static boolean isTkGuideCancelable() {
        return AppConfig.getConfig().getTkGuideCancelable() == 1;
    }

    public static String getTkGuideRegionName() {
        String guideVideoCode = AppConfig.getConfig().getTkGuideVideo();

        // An empty code and an unrecognised code both give the same default as the "jp" case.
        if (TextUtils.isEmpty(guideVideoCode)) {
            return "日本";
        }

        String countryName = "日本";
        switch (guideVideoCode) {
            case "jp":
                countryName = "日本";
                break;
            case "us":
                countryName = "美国";
                break;
            case "ru":
                countryName = "俄罗斯";
                break;
            case "kr":
                countryName = "韩国";
                break;
        }

        return countryName;
    }

    public static int getVipStatus() {
        // Audit mode reports VIP status 1 whatever the user info says, so AdTypeManager.isFreeUser
        // returns false in that mode.
        if (isAuditMode()) {
            return 1;
        }
        return AppConfig.getUserInfo().getIsVip();
    }

    public static boolean isRechargeTypeNotTwo() {
        return AppConfig.getConfig().getRechargeType() != 2;
    }
}
