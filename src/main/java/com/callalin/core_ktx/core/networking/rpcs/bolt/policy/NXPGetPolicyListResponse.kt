/*
 * Holds the signed-in member's policies from NXPGetPolicyListRequest, decrypted with the private
 * crypto type keyed by npsn.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt.policy

import com.callalin.core.push.NXPPolicy
import com.callalin.core_ktx.core.networking.NXPCryptoType
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltResponseBase

class NXPGetPolicyListResponse(val result: ResultSet? = null) : NXPBoltResponseBase() {
    override val cryptoType: NXPCryptoType
        get() = NXPCryptoType.PRIVATE

    /**
     * The constructor's default is an empty list.
     */
    data class ResultSet(var policyList: List<NXPPolicy> = emptyList())
}
