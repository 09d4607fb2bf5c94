/*
 * Text checks that treat empty and placeholder strings as absent.
 */
package com.tordabex.utils;

import android.text.TextUtils;

public class DataUtils {
    public static boolean isNotEmpty(String s) {
        return !TextUtils.isEmpty(s);
    }

    /**
     * Non-null, and for text: not empty, "null", "{}" or "[]".
     */
    public static boolean isValid(Object o) {
        if (o == null) {
            return false;
        }
        String s = o.toString().trim();
        // A non-text object passes whenever it is non-null. Text is trimmed first, so " null " and
        // " [] " are both rejected.
        return !(o instanceof CharSequence) || !(s.isEmpty() || "null".equals(s) || "{}".equals(s) || "[]".equals(s));
    }

    public static boolean isValidData(String s) {
        return isValid(s);
    }
}
