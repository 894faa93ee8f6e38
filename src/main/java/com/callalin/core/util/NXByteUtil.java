package com.callalin.core.util;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Byte helpers for secrets kept out of Strings.
 */
public final class NXByteUtil {
    private NXByteUtil() {
    }

    /**
     * The chars as UTF-8 bytes, without a String in between; the encoder's buffer is zero-filled.
     */
    public static byte[] charArrayToBytes(char[] chars) {
        ByteBuffer buffer = StandardCharsets.UTF_8.encode(CharBuffer.wrap(chars));
        byte[] bytes = Arrays.copyOfRange(buffer.array(), buffer.position(), buffer.limit());
        Arrays.fill(buffer.array(), (byte) 0);
        return bytes;
    }

    /**
     * source with its first occurrence of target replaced by replacement; source itself when target
     * does not occur.
     */
    public static byte[] replace(byte[] source, byte[] target, byte[] replacement) {
        for (int i = 0; i + target.length <= source.length; i++) {
            if (startsWith(source, i, target)) {
                byte[] result = new byte[source.length - target.length + replacement.length];
                System.arraycopy(source, 0, result, 0, i);
                System.arraycopy(replacement, 0, result, i, replacement.length);
                System.arraycopy(source, i + target.length, result, i + replacement.length, source.length - i - target.length);
                return result;
            }
        }
        return source;
    }

    private static boolean startsWith(byte[] source, int offset, byte[] target) {
        for (int i = 0; i < target.length; i++) {
            if (source[offset + i] != target[i]) {
                return false;
            }
        }
        return true;
    }
}
