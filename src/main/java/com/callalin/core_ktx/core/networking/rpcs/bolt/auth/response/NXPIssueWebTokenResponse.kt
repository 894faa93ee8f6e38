/*
 * Answer to NXPIssueWebTokenRequest: web token and state.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt.auth.response

import com.callalin.core_ktx.core.networking.NXPCryptoType
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltResponseBase

class NXPIssueWebTokenResponse(val result: ResultSet? = null) : NXPBoltResponseBase() {
    /**
     * PRIVATE, matching the request, so decryptData uses the private key type with the member's
     * npsn.
     */
    override val cryptoType: NXPCryptoType
        get() = NXPCryptoType.PRIVATE

    data class ResultSet(var webToken: String = "", var state: String = "")
}
