package com.callalin.core_ktx.core.networking.rpcs.bolt.security

import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltResponseBase

class NXPValidateTrustedDeviceResponse(val result: ResultSet? = null) : NXPBoltResponseBase() {
    /**
     * status: 0 no device of the member's is trusted, 1 others are and this is not, 2 this one
     * is, 3 this one is not and no more can be (maxDeviceCount are).
     */
    data class ResultSet(var status: Int = 0, var maxDeviceCount: Int = 0)
}
