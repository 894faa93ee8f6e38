/*
 * The Kotlin request layer's errors: what failed on the way (connection, parsing) and what the
 * server answered with a failing status.
 */
package com.callalin.core_ktx.core.networking

import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core_ktx.core.networking.interfaces.NXPRequest
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import java.io.IOException
import okhttp3.Response

fun NXPRequest.createConnectionError(e: IOException): NXPError =
    NXPError(NXToyErrorCode.NETWORK_CONNECTION_LOST.code, "Network connection exception.", "${this::class.simpleName} : $e")

fun createParseError(responseType: Class<*>, response: String? = null): NXPError =
    NXPError(NXToyErrorCode.PARSE_ERR1.code, "Fail to parse ${responseType.simpleName}.", response.orEmpty())

/**
 * The server's error ({errorCode, errorText, errorDetail}) when the body holds one, else the
 * status's error. Reads the body.
 */
fun NXPRequest.createFailError(responseType: Class<*>, response: Response): NXPError =
    createFailError(responseType, response.code, response.body?.string())

internal fun createFailError(responseType: Class<*>, httpStatus: Int, body: String?): NXPError {
    val error = try {
        NXPJsonUtil.fromObject(body, NXPError::class.java)
    } catch (e: Exception) {
        null
    }
    return error?.takeIf { it.errorCode != 0 } ?: getErrorCodeByHttpStatus(httpStatus, responseType)
}

/**
 * A 4xx status is an invalid request, a 5xx one the server's failure.
 */
fun getErrorCodeByHttpStatus(httpStatus: Int, responseType: Class<*>): NXPError =
    if (httpStatus >= 500) {
        NXPError(NXToyErrorCode.TOYSERVER_INTERNAL_SERVER_ERROR.code, "Internal server error.", "${responseType.simpleName} : HTTP $httpStatus")
    } else {
        NXPError(NXToyErrorCode.INVALID_ARGS.code, "Request failed.", "${responseType.simpleName} : HTTP $httpStatus")
    }
