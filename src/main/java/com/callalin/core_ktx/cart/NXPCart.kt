/*
 * Wraps three cart calls as suspend functions that return a Result: initialising a cart for a
 * token and shop, adding product maps to a cart, and counting a cart's products. Each call builds
 * its request object, creates a fresh NXPIncartRequestManager and passes it the request together
 * with the response class it should produce.
 */
package com.callalin.core_ktx.cart

import com.callalin.core_ktx.core.networking.rpcs.NXPEmptyResponse
import com.callalin.core_ktx.core.networking.rpcs.incart.NXPIncartRequestManager
import com.callalin.core_ktx.core.networking.rpcs.incart.request.NXPAddCartItemRequest
import com.callalin.core_ktx.core.networking.rpcs.incart.request.NXPGetCartProductCountRequest
import com.callalin.core_ktx.core.networking.rpcs.incart.request.NXPInitCartRequest
import com.callalin.core_ktx.core.networking.rpcs.incart.response.NXPGetCartProductCountResponse
import com.callalin.core_ktx.core.networking.rpcs.incart.response.NXPInitCartResponse

class NXPCart {
    companion object {
        var incartApiKey: String = ""
    }
        /**
         * Token and shopId may be null; they go into the request unchanged.
         */
        suspend fun initCart(token: String?, shopId: String?): Result<NXPInitCartResponse> {
            val request = NXPInitCartRequest(token, shopId)
            val manager = NXPIncartRequestManager()
            return manager.execute(request, NXPInitCartResponse::class.java)
        }
        /**
         * On success the result holds only an empty response, so callers learn only whether the
         * add went through.
         */
        suspend fun addCartItem(cartId: String?, products: List<Map<String, Any>>?): Result<NXPEmptyResponse> {
            val request = NXPAddCartItemRequest(cartId, products)
            val manager = NXPIncartRequestManager()
            return manager.execute(request, NXPEmptyResponse::class.java)
        }
        suspend fun getCartProductCount(cartId: String?): Result<NXPGetCartProductCountResponse> {
            val request = NXPGetCartProductCountRequest(cartId)
            val manager = NXPIncartRequestManager()
            return manager.execute(request, NXPGetCartProductCountResponse::class.java)
        }
}
