package com.callalin.core_ktx.core.networking.rpcs.bolt.auth.request

import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.networking.NXPCryptoType
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltRequestBase

/**
 * A web token for the signed-in member's pages on the sign-in server (identity verification), with
 * the state that the page hands back.
 */
class NXPIssueWebTokenRequest : NXPBoltRequestBase(NXToySessionManager.getInstance().authRequestCredential) {
    override val requestValues: Map<String, Any> = mapOf()

    override val path = "/sdk/issueWebToken.nx"

    override val cryptoType: NXPCryptoType
        get() = NXPCryptoType.PRIVATE
}
