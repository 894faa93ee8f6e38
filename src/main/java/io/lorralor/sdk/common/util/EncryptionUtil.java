/*
 * Encrypts and decrypts with AES in CBC mode with PKCS5 padding, and carries the result as Base64
 * text. The string methods turn text, key and IV into UTF-8 bytes and pass them to the byte
 * methods. Both byte methods go through one shared cipher routine that differs only by mode. No
 * state is kept between calls.
 */
package io.lorralor.sdk.common.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptionUtil {

    private static final String charset = "UTF-8";

    /**
     * The key text must encode to 16, 24 or 32 UTF-8 bytes and the IV text to exactly 16, because
     * the bytes are used as they are; other lengths make cipher init throw.
     */
    public static String aesEncryptString(String stringSrc, String keyString, String ivString) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
        byte[] contentBytes = stringSrc.getBytes("UTF-8");
        byte[] keyBytes = keyString.getBytes("UTF-8");
        byte[] ivBytes = ivString.getBytes("UTF-8");

        byte[] encryptedBytes = EncryptionUtil.aesEncryptBytes(contentBytes, keyBytes, ivBytes);
        // Flag 0 is Base64.DEFAULT, which breaks long output into lines and ends it with a
        // newline; aesDecryptString decodes the same form with the same flag.
        String baseString = Base64.encodeToString(encryptedBytes, 0);

        return baseString;

    }

    public static String aesDecryptString(String stringSrc, String keyString, String ivString) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
        byte[] encryptedBytes = Base64.decode(stringSrc, 0);

        byte[] keyBytes = keyString.getBytes("UTF-8");
        byte[] ivBytes = ivString.getBytes("UTF-8");

        return new String(EncryptionUtil.aesDecryptBytes(encryptedBytes, keyBytes, ivBytes), EncryptionUtil.charset);
    }

    public static byte[] aesEncryptBytes(byte[] contentBytes, byte[] keyBytes, byte[] ivBytes) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
       return cipherOperation(contentBytes, keyBytes, ivBytes, Cipher.ENCRYPT_MODE);
    }

    public static byte[] aesDecryptBytes(byte[] contentBytes, byte[] keyBytes, byte[] ivBytes) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
       return cipherOperation(contentBytes, keyBytes, ivBytes, Cipher.DECRYPT_MODE);
    }

    /**
     * Padding makes the ciphertext a multiple of 16 bytes. A 5-byte input gives 16 bytes, and a
     * 16-byte input gives 32 because a whole pad block is added. Decrypting with the wrong key or
     * IV usually fails with BadPaddingException.
     */
    private static byte[] cipherOperation(byte[] contentBytes, byte[] keyBytes, byte[] ivBytes, int opmode) throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
            SecretKeySpec keySpec = new SecretKeySpec (keyBytes, "AES");
            IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);

            // Each call builds its own Cipher, so no cipher state is shared between callers.
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(opmode, keySpec, ivSpec);

            return cipher.doFinal(contentBytes);
    }
}
