package com.callalin.core.util;

import android.net.Uri;
import android.util.Base64;
import android.util.Patterns;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * String checks and encodings of the platform SDK.
 */
public final class NXStringUtil {
    private NXStringUtil() {
    }

    public static boolean isNull(String text) {
        return text == null;
    }

    public static boolean isNotNull(String text) {
        return text != null;
    }

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static boolean isNotEmpty(String text) {
        return !isNullOrEmpty(text);
    }

    public static String getOrEmpty(String text) {
        return text != null ? text : "";
    }

    public static boolean isValidEmail(String text) {
        return text != null && Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    /**
     * Base64 of the text's UTF-8 bytes, on one line.
     */
    public static String base64EncodeStr(String text) {
        return base64EncodeStr(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * flags are android.util.Base64's.
     */
    public static String base64EncodeStr(byte[] data, int flags) {
        return Base64.encodeToString(data, flags);
    }

    /**
     * The parameters of a URL's query ("a=1&b=x%20y"), decoded; empty for null or empty text.
     */
    public static Map<String, String> parseQueryString(String query) {
        Map<String, String> parameters = new LinkedHashMap<>();
        Uri uri = new Uri.Builder().encodedQuery(getOrEmpty(query)).build();
        for (String name : uri.getQueryParameterNames()) {
            parameters.put(name, uri.getQueryParameter(name));
        }
        return parameters;
    }

    /**
     * The text with its format specifiers (%1$s, ...) filled from args.
     */
    public static String formatString(String format, Object... args) {
        return String.format(format, args);
    }
}
