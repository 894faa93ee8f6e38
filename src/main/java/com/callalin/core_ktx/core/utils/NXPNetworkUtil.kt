package com.callalin.core_ktx.core.utils

import com.callalin.core.requestpostman.constants.NXToyErrorCode

object NXPNetworkUtil {
    private val networkErrors = setOf(
        NXToyErrorCode.NETWORK_UNAVAILABLE, NXToyErrorCode.NETWORK_CONNECTION_LOST,
        NXToyErrorCode.NETWORK_TIMEOUT, NXToyErrorCode.INVALID_NETWORK
    ).map { it.code }

    /**
     * True for the codes of a request that did not reach the server or got no answer.
     */
    @JvmStatic
    fun isNetworkError(errorCode: Int): Boolean = errorCode in networkErrors
}
