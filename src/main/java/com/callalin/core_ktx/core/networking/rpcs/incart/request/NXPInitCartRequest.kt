package com.callalin.core_ktx.core.networking.rpcs.incart.request

import com.callalin.core_ktx.core.networking.rpcs.NXPRequestConstraint

/**
 * The member's cart in the shop (POST /v1/carts), made when there is none; token is the member's
 * npToken, which authorizes the call.
 */
class NXPInitCartRequest(token: String?, shopId: String?) : NXPIncartRequestBase() {
    override val path: String = "/v1/carts"
    override val additionalHeaders: Map<String, Any> = mapOf(NXPRequestConstraint.X_INFACE_AUTHORIZATION to token.orEmpty())
    override val requestValues: Map<String, Any> = mapOf("shopId" to shopId.orEmpty())
}
