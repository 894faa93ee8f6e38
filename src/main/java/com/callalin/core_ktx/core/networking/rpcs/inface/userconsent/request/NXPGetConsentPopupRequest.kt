package com.callalin.core_ktx.core.networking.rpcs.inface.userconsent.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.rpcs.NXPRequestConstraint
import com.callalin.core_ktx.core.networking.rpcs.incart.request.NXPIncartRequestBase

/**
 * The consent popup that the member (token: the member's npToken) has still to answer, on the
 * commerce server's inface API.
 */
class NXPGetConsentPopupRequest(token: String?) : NXPIncartRequestBase() {
    override val path: String = "/v1/user-consent/popup"
    override val httpMethod: NXPHttpMethod = NXPHttpMethod.GET
    override val additionalHeaders: Map<String, Any> = mapOf(NXPRequestConstraint.X_INFACE_AUTHORIZATION to token.orEmpty())
    override val requestValues: Map<String, Any>? = null
}
