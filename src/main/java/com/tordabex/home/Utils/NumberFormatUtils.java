package com.tordabex.home.Utils;

import java.util.Locale;

/**
 * Formats counts for display in units of ten thousand.
 */
public class NumberFormatUtils {
    /** Counts from 10000 up as "1.2w", below as they are. */
    public static String format(long n) {
        if (Math.abs(n) < 10000) {
            return String.valueOf(n);
        }
        String s = String.format(Locale.US, "%.1f", n / 10000.0);
        // Example: 12345 gives "1.2w", 20000 gives "2w", and 99999 rounds to "10w".
        return (s.endsWith(".0") ? s.substring(0, s.length() - 2) : s) + "w";
    }
}
