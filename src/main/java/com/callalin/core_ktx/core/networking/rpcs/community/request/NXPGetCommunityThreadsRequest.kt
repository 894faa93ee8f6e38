/*
 * Builds the GET request for one page of a board's threads, sent to the community server's URL
 * from the application config, and keeps each answer five minutes through NXPCommunityCache. The
 * values map is both the request's values and part of the cache key (path plus the map's text), so
 * any change to how it is filled changes which cached pages match.
 */
package com.callalin.core_ktx.core.networking.rpcs.community.request

import com.callalin.core_ktx.core.networking.interfaces.NXPIOCacheable
import com.callalin.core_ktx.core.networking.interfaces.NXPResponse
import com.callalin.core_ktx.core.networking.rpcs.NXPResponseBase
import com.callalin.core_ktx.core.networking.rpcs.community.NXPCommunityCache
import com.callalin.core_ktx.core.networking.rpcs.community.response.NXPGetCommunityThreadsResponse
import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.interfaces.NXPRequest

/**
 * A page of a board's threads (GET /api/v1/board/<boardId>/threads). Values left null are not
 * sent; key lists go as comma-separated text.
 */
class NXPGetCommunityThreadsRequest(
    boardId: Long,
    pageSize: Int?,
    paginationType: String,
    lastKey: List<Long>?,
    pageNo: Int?,
    blockSize: Int?,
    blockStartKey: List<Long>?,
    blockStartNo: Int?,
    searchKeywordType: String?,
    keywords: String?
) : NXPRequest, NXPIOCacheable {
    override val baseUrl: String = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Community)
    /**
     * boardId goes into the path, e.g. 7 gives "/api/v1/board/7/threads", so each board has its
     * own cache keys.
     */
    override val path: String = "/api/v1/board/$boardId/threads"
    override val pathVariable: List<Pair<String, String>>? = null
    override val headers: MutableMap<String, Any> = mutableMapOf()
    override val additionalHeaders: Map<String, Any>? = null
    override val httpMethod: NXPHttpMethod = NXPHttpMethod.GET
    override val requestValues: Map<String, Any> = buildMap {
        // paginationType is always present; the others only when not null, in this fixed order.
        put("paginationType", paginationType)
        pageSize?.let { put("pageSize", it) }
        // Key lists are joined with commas, e.g. [10, 20] becomes "10,20"; an empty list gives
        // empty text.
        lastKey?.let { put("lastKey", it.joinToString(",")) }
        pageNo?.let { put("pageNo", it) }
        blockSize?.let { put("blockSize", it) }
        blockStartKey?.let { put("blockStartKey", it.joinToString(",")) }
        blockStartNo?.let { put("blockStartNo", it) }
        searchKeywordType?.let { put("searchKeywordType", it) }
        keywords?.let { put("keywords", it) }
    }

    /** Kept five minutes (NXPCommunityCache), by path and values. */
    override fun getCachedResponse(): NXPResponseBase? =
        NXPCommunityCache.read(preferenceController.preference, path + requestValues, NXPGetCommunityThreadsResponse::class.java)

    /**
     * Saves under the same key as getCachedResponse, stamped with the current time.
     */
    override fun saveCacheIfNeeded(response: NXPResponse) =
        NXPCommunityCache.save(preferenceController.preference, path + requestValues, response)
}
