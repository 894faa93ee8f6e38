package com.callalin.core_ktx.core.networking.rpcs.stamp.request

import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi

/**
 * Request body for a POST to /v1/restore: the member whose paid stamps come back, and the game's
 * character (left out when empty).
 */
internal class NXPStampRestoreRequest(api: NXPStampApi<NXPStampApi.SdkApi.Restore>) :
    NXPStampRequestBase(api.api.ticket) {

    override val additionalHeaders: Map<String, Any>? = null
    override val pathVariable: List<Pair<String, String>>? = null
    override val path: String = "/v1/restore"
    override val requestValues: Map<String, Any> = with(api.api) {
        mapOf("user_id" to userId, "service_type" to serviceType, "market_type" to marketType) +
            if (characterId.isNullOrEmpty()) emptyMap() else mapOf("character_id" to characterId)
    }
}
