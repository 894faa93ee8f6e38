/*
 * Turns a request map into JSON bytes and encrypts them with the implementer's cryptoType and
 * cryptoKey.
 */
package com.callalin.core_ktx.core.networking.interfaces

import com.callalin.core.util.CipherUtil
import com.callalin.core_ktx.core.utils.NXPJsonUtil

/**
 * encryption text
 */
fun NXPEncryptable.encryptData(data: Map<String, Any>): ByteArray {
    val jsonString = NXPJsonUtil.toJsonString(data)!!
    val jsonData = jsonString.toByteArray()
    return CipherUtil.encrypt(jsonData, this.cryptoType, this.cryptoKey.toString().toLong())
}
