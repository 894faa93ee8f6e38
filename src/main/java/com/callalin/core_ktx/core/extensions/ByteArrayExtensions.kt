package com.callalin.core_ktx.core.extensions

/**
 * The bytes as lower-case hex, two digits each.
 */
fun ByteArray.toHexString(): String = joinToString("") { "%02x".format(it) }
