package com.callalin.core_ktx.core.networking.rpcs.stamp.request

import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi

/**
 * Request body for a POST to /v1/subscriptions: the member whose subscriptions come back.
 */
internal class NXPStampSubscriptionsRequest(api: NXPStampApi<NXPStampApi.SdkApi.Subscriptions>) :
    NXPStampRequestBase(api.api.ticket) {

    override val additionalHeaders: Map<String, Any>? = null
    override val pathVariable: List<Pair<String, String>>? = null
    override val path: String = "/v1/subscriptions"
    override val requestValues: Map<String, Any> = mapOf("user_id" to api.api.userId)
}
