package com.callalin.core_ktx.core.networking.rpcs.stamp.request

import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi

/**
 * Request body for a POST to /v1/purchase: the stamp and the vendor's purchase that pays it.
 */
internal class NXPStampPurchaseRequest(api: NXPStampApi<NXPStampApi.SdkApi.Purchase>) :
    NXPStampRequestBase(api.api.ticket) {

    override val additionalHeaders: Map<String, Any>? = null
    override val pathVariable: List<Pair<String, String>>? = null
    override val path: String = "/v1/purchase"
    override val requestValues: Map<String, Any> = with(api.api) {
        mapOf(
            "stamp_id" to stampId,
            "product_id" to productId,
            "market_type" to marketType,
            "purchase_id" to purchaseId,
            "receipt" to receipt
        )
    }
}
