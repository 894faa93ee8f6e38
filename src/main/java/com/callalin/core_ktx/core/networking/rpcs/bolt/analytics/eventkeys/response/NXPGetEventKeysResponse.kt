/*
 * Parses the decrypted answer of NXPGetEventKeysRequest into event keys and marketing tool
 * settings; as an NXPBoltResponseBase it is decrypted with the common crypto type, keyed by the
 * member's npsn.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.response

import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltResponseBase
import com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.model.NXPEventKeysInfo
import com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.model.NXPMarketingToolInfo

/**
 * The app's analytics event keys and its marketing tool's settings.
 */
class NXPGetEventKeysResponse(val result: ResultSet? = null) : NXPBoltResponseBase() {
    data class ResultSet(
        val eventKeys: List<NXPEventKeysInfo>? = null,
        val marketingTool: NXPMarketingToolInfo? = null
    )
}
