package com.callalin.core_ktx.core.networking.interfaces

import com.callalin.core.util.CipherUtil
import com.callalin.core_ktx.core.networking.NXPCryptoType
import okhttp3.ResponseBody

/**
 * An answer that comes encrypted (CipherUtil) with its crypto type, keyed by cryptoKey (the
 * member's npsn).
 */
interface NXPDecryptable {
    val cryptoType: NXPCryptoType
    val cryptoKey: Long?
}

/**
 * The body's text, decrypted; null without a body. Reads the body.
 */
fun NXPDecryptable.decryptData(body: ResponseBody?): String? =
    body?.bytes()?.let { String(CipherUtil.decrypt(it, cryptoType, cryptoKey), Charsets.UTF_8) }
