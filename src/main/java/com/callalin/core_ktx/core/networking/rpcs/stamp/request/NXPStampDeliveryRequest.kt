package com.callalin.core_ktx.core.networking.rpcs.stamp.request

import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi

/**
 * Request body for a POST to /v1/delivery: the paid stamp that the game got.
 */
internal class NXPStampDeliveryRequest(api: NXPStampApi<NXPStampApi.SdkApi.Delivery>) :
    NXPStampRequestBase(api.api.ticket) {

    override val additionalHeaders: Map<String, Any>? = null
    override val pathVariable: List<Pair<String, String>>? = null
    override val path: String = "/v1/delivery"
    override val requestValues: Map<String, Any> = mapOf("stamp_id" to api.api.stampId)
}
