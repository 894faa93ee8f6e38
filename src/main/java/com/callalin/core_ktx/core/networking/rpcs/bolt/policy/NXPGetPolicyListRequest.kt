/*
 * Asks the Bolt server for the signed-in member's policy list, with no values.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt.policy

import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.networking.NXPCryptoType
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltRequestBase

/**
 * The signed-in member's policies (their type, status and terms).
 */
class NXPGetPolicyListRequest : NXPBoltRequestBase(NXToySessionManager.getInstance().authRequestCredential) {
    override val requestValues: Map<String, Any> = mapOf()

    override val path = "/sdk/getPolicyList.nx"

    /**
     * Sent with the private crypto type; NXPGetPolicyListResponse declares PRIVATE too, so its
     * answer decrypts alike.
     */
    override val cryptoType: NXPCryptoType
        get() = NXPCryptoType.PRIVATE
}
