package com.callalin.core.util;

import com.callalin.core.util.NXCrypto.NXCrypto;
import com.callalin.core_ktx.core.networking.NXPCryptoType;

/**
 * The Kotlin request layer's body encryption: NXCrypto's cipher, keyed by the crypto type's name
 * and the member's npsn (0 without one).
 */
public final class CipherUtil {
    private CipherUtil() {
    }

    public static byte[] encrypt(byte[] data, NXPCryptoType cryptoType, Long cryptoKey) {
        return NXCrypto.encrypt(data, cryptoType.name(), cryptoKey != null ? cryptoKey : 0L);
    }

    public static byte[] decrypt(byte[] data, NXPCryptoType cryptoType, Long cryptoKey) {
        return NXCrypto.decrypt(data, cryptoType.name(), cryptoKey != null ? cryptoKey : 0L);
    }
}
