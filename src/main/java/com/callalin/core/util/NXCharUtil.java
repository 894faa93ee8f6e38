package com.callalin.core.util;

/**
 * Char helpers for secrets kept out of Strings.
 */
public final class NXCharUtil {
    private NXCharUtil() {
    }

    /**
     * The chars escaped for a JSON string: quote, backslash and control characters.
     */
    public static char[] escape(char[] chars) {
        StringBuilder escaped = new StringBuilder(chars.length + 8);
        for (char c : chars) {
            if (c == '"' || c == '\\') {
                escaped.append('\\').append(c);
            } else if (c < 0x20) {
                escaped.append(String.format("\\u%04x", (int) c));
            } else {
                escaped.append(c);
            }
        }
        char[] result = new char[escaped.length()];
        escaped.getChars(0, escaped.length(), result, 0);
        return result;
    }
}
