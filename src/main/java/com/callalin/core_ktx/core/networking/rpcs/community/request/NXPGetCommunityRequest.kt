/*
 * Builds the GET request for the game's community, sent to the community server's URL from the
 * application config, and keeps its answer five minutes through NXPCommunityCache. Reading and
 * saving key the cache by the path joined to the values map's text, so both must build the key
 * alike.
 */
package com.callalin.core_ktx.core.networking.rpcs.community.request

import com.callalin.core_ktx.core.networking.interfaces.NXPIOCacheable
import com.callalin.core_ktx.core.networking.interfaces.NXPResponse
import com.callalin.core_ktx.core.networking.rpcs.NXPResponseBase
import com.callalin.core_ktx.core.networking.rpcs.community.NXPCommunityCache
import com.callalin.core_ktx.core.networking.rpcs.community.response.NXPGetCommunityResponse
import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.interfaces.NXPRequest

/**
 * The game's community (GET /api/v1/community): for the client, in the country; moveId, when
 * above 0, names the view to open.
 */
class NXPGetCommunityRequest(clientId: String, countryCode: String, moveId: Long) : NXPRequest, NXPIOCacheable {
    override val baseUrl: String = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Community)
    override val path: String = "/api/v1/community"
    override val pathVariable: List<Pair<String, String>>? = null
    override val headers: MutableMap<String, Any> = mutableMapOf()
    override val additionalHeaders: Map<String, Any>? = null
    override val httpMethod: NXPHttpMethod = NXPHttpMethod.GET
    /**
     * buildMap keeps insertion order, so equal arguments give one key, e.g.
     * "/api/v1/community{clientId=a, countryCode=KR}".
     */
    override val requestValues: Map<String, Any> = buildMap {
        put("clientId", clientId)
        put("countryCode", countryCode)
        // A moveId of 0 or below is left out, so such calls share one cache entry.
        if (moveId > 0) put("moveId", moveId)
    }

    /** Kept five minutes (NXPCommunityCache), by path and values. */
    override fun getCachedResponse(): NXPResponseBase? =
        NXPCommunityCache.read(preferenceController.preference, path + requestValues, NXPGetCommunityResponse::class.java)

    /**
     * Stamps the current time before the JSON; read drops the entry after five minutes.
     */
    override fun saveCacheIfNeeded(response: NXPResponse) =
        NXPCommunityCache.save(preferenceController.preference, path + requestValues, response)
}
