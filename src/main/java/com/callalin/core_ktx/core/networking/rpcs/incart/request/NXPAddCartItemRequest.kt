package com.callalin.core_ktx.core.networking.rpcs.incart.request

/**
 * Products put into the cart (POST /v1/carts/<cartId>/items), each {productId, quantity, ...}.
 */
class NXPAddCartItemRequest(cartId: String?, products: List<Map<String, Any>>?) : NXPIncartRequestBase() {
    override val path: String = "/v1/carts/$cartId/items"
    override val requestValues: Map<String, Any> = mapOf("products" to products.orEmpty())
}
