/*
 * Turns the redirect Uri returned from a NexonPlay login into a Bundle of result fields. The
 * public overload turns the Uri into a string, and the private overload parses its query. The
 * Bundle then holds either the error flag alone, or the request id, token, login type and email,
 * under the companion's keys, which are also the query parameter names.
 */
package com.callalin.platform.ui.auth.provider.nexonplay

import android.net.Uri
import android.os.Bundle
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Authentication
import com.callalin.core.util.NXStringUtil

internal class NUINexonPlayDataHandler {

    fun createLoginResult(data: Uri): Bundle {
        return createLoginResult(data.toString())
    }

    private fun createLoginResult(dataQueryString: String): Bundle {
        val bundle = Bundle()

        // substringAfter returns the whole string when there is no '?', so a bare query such as
        // errorCode=...&token=... is parsed as well.
        val parameters = NXStringUtil.parseQueryString(dataQueryString.substringAfter("?"))
        parameters[KEY_RESPONSE_ERROR_CODE]?.also { errorCode ->
            if (errorCode.toInt() != NXToyErrorCode.SUCCESS.code) {
                bundle.putBoolean(KEY_RESPONSE_ERROR, true)
            } else {
                val requestId = parameters[KEY_RESPONSE_REQUEST_ID] ?: ""
                val token = parameters[KEY_RESPONSE_TOKEN] ?: ""
                val loginType = parameters[KEY_RESPONSE_LOGIN_TYPE] ?: ""

                // All three fields must be non-empty: for example requestId=r1 and token=t1 with
                // no loginType gives the error flag, not a partial result.
                if (requestId.isEmpty().not() && token.isEmpty().not() && loginType.isEmpty().not()) {
                    bundle.putString(KEY_RESPONSE_REQUEST_ID, requestId)
                    bundle.putString(KEY_RESPONSE_TOKEN, token)
                    bundle.putString(KEY_RESPONSE_LOGIN_TYPE, loginType)
                    // Email is optional and is stored as an empty string when absent.
                    bundle.putString(KEY_RESPONSE_EMAIL, parameters[KEY_RESPONSE_EMAIL] ?: "")
                } else {
                    ToyLog.e(Authentication.AUTHENTICATION, "Required field is missing in the response when parsing NexonPlay login result")
                    bundle.putBoolean(KEY_RESPONSE_ERROR, true)
                }
            }
        } ?: run {
            // Reached when errorCode is absent from the query, whatever else it holds.
            ToyLog.e(Authentication.AUTHENTICATION, "Required field is missing in the response when parsing NexonPlay login result")
            bundle.putBoolean(KEY_RESPONSE_ERROR, true)
        }

        return bundle
    }

    companion object {
        internal const val KEY_BROADCAST_ACTION = "com.callalin.platform.ui.auth.provider.nexonplay.NUINexonPlay"

        internal const val KEY_RESPONSE_ERROR = "error"
        internal const val KEY_RESPONSE_ERROR_CODE = "errorCode"
        internal const val KEY_RESPONSE_REQUEST_ID = "requestId"
        internal const val KEY_RESPONSE_TOKEN = "token"
        internal const val KEY_RESPONSE_LOGIN_TYPE = "loginType"
        internal const val KEY_RESPONSE_EMAIL = "email"
    }
}
