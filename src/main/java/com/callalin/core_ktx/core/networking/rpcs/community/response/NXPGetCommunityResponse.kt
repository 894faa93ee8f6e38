package com.callalin.core_ktx.core.networking.rpcs.community.response

import com.callalin.core_ktx.core.networking.interfaces.NXPResponse
import com.callalin.core_ktx.core.networking.rpcs.NXPResponseBase

/**
 * The game's community: its id, alias (boards are reached by it), title, language and countries.
 */
class NXPGetCommunityResponse(
    val communityId: Long = 0,
    val alias: String? = null,
    val userTitle: String? = null,
    val languageCode: String? = null,
    val countryCodes: List<String>? = null
) : NXPResponseBase(), NXPResponse
