/*
 * Shortens a count to plain digits, K or M with one decimal.
 */
package com.draverix.stereoarcade.util;

import java.util.Locale;

/**
 * Shortens view counts: 950, 1.2K, 3.4M.
 */
public class NumberFormatter {

    public static String format(long value) {
        if (value < 1000) {
            return String.valueOf(value);
        }
        // At 999950 and above the K form would round to "1000.0K", so the M form takes over:
        // 999949 gives "999.9K" and 999950 gives "1.0M".
        if (value < 999950) {
            return String.format(Locale.US, "%.1fK", value / 1000d);
        }
        return String.format(Locale.US, "%.1fM", value / 1000000d);
    }
}
