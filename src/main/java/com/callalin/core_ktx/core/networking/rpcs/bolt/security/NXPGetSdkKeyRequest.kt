package com.callalin.core_ktx.core.networking.rpcs.bolt.security

import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltRequestBase

/**
 * The signed-in member's key for one of the service's APIs (keyType, e.g. "incart").
 */
class NXPGetSdkKeyRequest(keyType: String) : NXPBoltRequestBase(NXToySessionManager.getInstance().authRequestCredential) {
    override val requestValues: Map<String, Any> = mapOf("keyType" to keyType)

    override val path = "/sdk/getSdkKey.nx"
}
