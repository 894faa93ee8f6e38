/*
 * Turns a request map into JSON bytes and encrypts them with the implementer's cryptoType and
 * cryptoKey.
 */
package com.callalin.core_ktx.core.networking.interfaces

import com.callalin.core.util.CipherUtil
import com.callalin.core_ktx.core.networking.NXPCryptoType
import com.callalin.core_ktx.core.utils.NXPJsonUtil

/**
 * A request whose body is encrypted (CipherUtil) with its crypto type, keyed by cryptoKey (the
 * member's npsn).
 */
interface NXPEncryptable {
    val cryptoType: NXPCryptoType
    val cryptoKey: Any?
}

/**
 * encryption text
 */
fun NXPEncryptable.encryptData(data: Map<String, Any>): ByteArray {
    val jsonString = NXPJsonUtil.toJsonString(data)!!
    val jsonData = jsonString.toByteArray()
    return CipherUtil.encrypt(jsonData, this.cryptoType, this.cryptoKey.toString().toLong())
}
