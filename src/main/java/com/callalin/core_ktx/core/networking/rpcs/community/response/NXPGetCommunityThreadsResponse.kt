/*
 * A page of a board's threads for NXPGetCommunityThreadsRequest; not NXPDecryptable, so
 * handleResponse parses the body text as it comes.
 */
package com.callalin.core_ktx.core.networking.rpcs.community.response

import com.callalin.core_ktx.core.networking.interfaces.NXPResponse
import com.callalin.core_ktx.core.networking.rpcs.NXPResponseBase

/**
 * A page of a board's threads.
 */
class NXPGetCommunityThreadsResponse(val threads: List<Thread>? = null) : NXPResponseBase(), NXPResponse {
    data class Thread(
        val threadId: Long = 0,
        val title: String? = null,
        val createDate: String? = null
    )
}
