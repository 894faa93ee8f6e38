package com.callalin.core_ktx.core.networking.rpcs.bolt.auth.response

import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltResponseBase

class NXPGetCountryResponse(val result: ResultSet? = null) : NXPBoltResponseBase() {
    /**
     * The country's ISO code, such as "JP".
     */
    data class ResultSet(var country: String = "")
}
