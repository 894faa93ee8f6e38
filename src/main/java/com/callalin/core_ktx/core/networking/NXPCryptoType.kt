package com.callalin.core_ktx.core.networking

/**
 * How a Bolt body and its answer are encrypted (CipherUtil): with the common key or the private
 * one, keyed by the member's npsn.
 */
enum class NXPCryptoType { COMMON, PRIVATE }
