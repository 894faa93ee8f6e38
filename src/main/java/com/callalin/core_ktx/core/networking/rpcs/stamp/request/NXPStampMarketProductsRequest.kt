package com.callalin.core_ktx.core.networking.rpcs.stamp.request

import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi

/**
 * Request body for a POST to /v1/market/products: the products asked about (Base64 of their JSON
 * array) and the countries.
 */
internal class NXPStampMarketProductsRequest(api: NXPStampApi<NXPStampApi.SdkApi.MarketProducts>) :
    NXPStampRequestBase(api.api.ticket) {

    override val additionalHeaders: Map<String, Any>? = null
    override val pathVariable: List<Pair<String, String>>? = null
    override val path: String = "/v1/market/products"
    override val requestValues: Map<String, Any> = with(api.api) {
        mapOf(
            "market_type" to marketType,
            "client_id" to clientId,
            "pids" to productIds,
            "country" to country,
            "vendor_country" to vendorCountry
        )
    }
}
