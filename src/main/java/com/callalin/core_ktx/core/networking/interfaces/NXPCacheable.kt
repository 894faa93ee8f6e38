package com.callalin.core_ktx.core.networking.interfaces

import com.callalin.core_ktx.core.networking.rpcs.NXPResponseBase

/**
 * A request whose answer may be kept: a kept answer is used instead of sending the request.
 */
interface NXPCacheable {
    fun getCachedResponse(): NXPResponseBase?

    fun saveCacheIfNeeded(response: NXPResponse)
}
