/*
 * Builds styled CharSequences for price and text labels. Every method turns null text into an
 * empty span and styles only the first occurrence of each part. The text stays unstyled when a
 * part is missing or empty.
 */
package com.tordabex.home.Utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;

public class TextStyleUtils {
    /** text with part (e.g. the currency symbol) scaled by proportion. */
    public static CharSequence scaleText(float proportion, String text, String part) {
        SpannableString s = new SpannableString(text == null ? "" : text);
        int i = part == null || part.isEmpty() ? -1 : s.toString().indexOf(part);
        if (i >= 0) {
            // Example: proportion 0.6 on "¥" in "¥9.9" shrinks only the symbol to 60% of the
            // view's text size.
            s.setSpan(new RelativeSizeSpan(proportion), i, i + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return s;
    }

    /** A struck-through original price. */
    public static CharSequence originalPriceText(String text) {
        SpannableString s = new SpannableString(text == null ? "" : text);
        s.setSpan(new StrikethroughSpan(), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    /** text with each of parts in color. */
    public static CharSequence highlightText(int color, String text, String... parts) {
        SpannableString s = new SpannableString(text == null ? "" : text);
        for (String part : parts) {
            int i = part == null || part.isEmpty() ? -1 : s.toString().indexOf(part);
            if (i >= 0) {
                // Each part gets a new span object, because setting the same span object again
                // would only move it to the new range.
                s.setSpan(new ForegroundColorSpan(color), i, i + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return s;
    }
}
