/*
 * Converts design-draft sizes and dp values into device pixels, and reads screen sizes, all from
 * the current display metrics.
 */
package com.tordabex.home.Utils;

import android.content.Context;

public class DensityUtil {
    /** Width of the design drafts, in design px. */
    private static final float DESIGN_WIDTH = 375f;

    public static int designPxToPx(Context context, int designPx) {
        // Example: on a 1080 px wide screen, 20 design px is 20 * 1080 / 375 = 57.6, which rounds
        // to 58.
        return Math.round(designPx * getScreenWidth(context) / DESIGN_WIDTH);
    }

    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
