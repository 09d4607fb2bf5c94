/*
 * Turns a Unix-seconds string into text using the given pattern and the default locale.
 */
package com.tordabex.home.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtil {
    /** epochSeconds (text) formatted with pattern; "" when it is no number. */
    public static String formatTimestamp(String epochSeconds, String pattern) {
        try {
            // Seconds are multiplied by 1000 because Date takes milliseconds. A null or
            // non-numeric input, or a bad pattern, lands in the catch.
            return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(Long.parseLong(epochSeconds.trim()) * 1000L));
        } catch (Exception e) {
            return "";
        }
    }
}
