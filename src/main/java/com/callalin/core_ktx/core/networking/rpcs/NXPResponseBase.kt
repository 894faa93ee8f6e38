package com.callalin.core_ktx.core.networking.rpcs

import com.callalin.core_ktx.core.utils.NXPJsonUtil

/**
 * Base of the platform's responses and errors: an error code (0 for success), its text and its
 * detail. It is a Throwable, so a failure can travel as the exception of a Result.
 */
open class NXPResponseBase(
    var errorCode: Int = 0,
    var errorText: String? = null,
    var errorDetail: String? = null
) : Throwable() {
    fun toJsonString(): String = NXPJsonUtil.toJsonString(this).orEmpty()
}
