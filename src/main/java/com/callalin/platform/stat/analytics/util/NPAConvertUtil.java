/*
 * Turns maps into JSON text with Gson and times into UTC text for the logs.
 */
package com.callalin.platform.stat.analytics.util;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public final class NPAConvertUtil {
    private NPAConvertUtil() {
    }

    /**
     * One line of JSON.
     */
    public static String convertMapToString(Map<String, Object> map) {
        return new Gson().toJson(map);
    }

    /**
     * UTC, "yyyy-MM-dd HH:mm:ss.SSS".
     */
    public static String convertToTimeString(long time) {
        // A new format is made on each call because SimpleDateFormat is not thread-safe; a time of
        // 0 gives "1970-01-01 00:00:00.000".
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(time));
    }
}
