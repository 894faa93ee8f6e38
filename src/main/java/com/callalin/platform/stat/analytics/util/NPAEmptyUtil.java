/*
 * Checks objects for null and strings for null or empty; a string of spaces is not empty.
 */
package com.callalin.platform.stat.analytics.util;

public final class NPAEmptyUtil {
    private NPAEmptyUtil() {
    }

    public static boolean isNull(Object object) {
        return object == null;
    }

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
