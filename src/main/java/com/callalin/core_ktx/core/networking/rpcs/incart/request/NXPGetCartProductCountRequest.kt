/*
 * Sets only what differs from NXPIncartRequestBase, which supplies the commerce base URL and the
 * incart API key header.
 */
package com.callalin.core_ktx.core.networking.rpcs.incart.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod

/**
 * How many products the cart holds (GET /v1/carts/<cartId>/count).
 */
class NXPGetCartProductCountRequest(cartId: String?) : NXPIncartRequestBase() {
    override val path: String = "/v1/carts/$cartId/count"
    override val httpMethod: NXPHttpMethod = NXPHttpMethod.GET
    /**
     * The cart id travels in the path alone, so there are no request values.
     */
    override val requestValues: Map<String, Any>? = null
}
