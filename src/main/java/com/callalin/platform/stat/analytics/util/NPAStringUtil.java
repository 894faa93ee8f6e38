/*
 * Formats with the US locale, so numbers in the result don't follow the device's language.
 */
package com.callalin.platform.stat.analytics.util;

import java.util.Locale;

public final class NPAStringUtil {
    private NPAStringUtil() {
    }

    public static String formatWithUSLocale(String format, Object... args) {
        return String.format(Locale.US, format, args);
    }
}
