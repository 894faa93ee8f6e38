package com.callalin.core.util.NXCrypto;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core_ktx.core.extensions.ByteArrayExtensionsKt;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The platform's body encryption, and its hashes. A Bolt body (and its npparams header) is
 * encrypted with AES-128 in CBC mode with PKCS#5 padding; the random 16-byte IV goes before the
 * data. The key is the first 16 bytes of the SHA-256 of the crypto type's name, a colon and the key
 * number (the member's npsn), as in "NPSN:1234". The platform server stand-in uses the same cipher.
 */
public class NXCrypto {
    private static final int IV_LENGTH = 16;

    public byte[] encrypt(byte[] data, NXToyCryptoType cryptoType, long cryptoKey) {
        return encrypt(data, cryptoType.name(), cryptoKey);
    }

    public byte[] decrypt(byte[] data, NXToyCryptoType cryptoType, long cryptoKey) {
        return decrypt(data, cryptoType.name(), cryptoKey);
    }

    public static byte[] encrypt(byte[] data, String cryptoType, long cryptoKey) {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, cryptoType, cryptoKey, iv, data, 0);
        return ByteBuffer.allocate(iv.length + encrypted.length).put(iv).put(encrypted).array();
    }

    /**
     * Throws IllegalStateException for data that this key did not encrypt.
     */
    public static byte[] decrypt(byte[] data, String cryptoType, long cryptoKey) {
        if (data.length < IV_LENGTH) {
            throw new IllegalStateException("Encrypted data is shorter than its IV.");
        }
        return cipher(Cipher.DECRYPT_MODE, cryptoType, cryptoKey, Arrays.copyOf(data, IV_LENGTH), data, IV_LENGTH);
    }

    private static byte[] cipher(int mode, String cryptoType, long cryptoKey, byte[] iv, byte[] data, int offset) {
        try {
            byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest((cryptoType + ":" + cryptoKey).getBytes(StandardCharsets.UTF_8)), 16);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return cipher.doFinal(data, offset, data.length - offset);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] encodeHmacSha256(String key, String data) {
        return encodeHmacSha256(key, data.getBytes(StandardCharsets.UTF_8));
    }

    public static String encodeHmacSha256ToHexString(String key, String data) {
        return ByteArrayExtensionsKt.toHexString(encodeHmacSha256(key, data));
    }

    public static String encodeHmacSha256ToHexString(String key, byte[] data) {
        return ByteArrayExtensionsKt.toHexString(encodeHmacSha256(key, data));
    }

    private static byte[] encodeHmacSha256(String key, byte[] data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return mac.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String sha256HexString(String data) {
        return ByteArrayExtensionsKt.toHexString(digest("SHA-256", data.getBytes(StandardCharsets.UTF_8)));
    }

    public static String sha512(byte[] data) {
        return ByteArrayExtensionsKt.toHexString(digest("SHA-512", data));
    }

    private static byte[] digest(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
