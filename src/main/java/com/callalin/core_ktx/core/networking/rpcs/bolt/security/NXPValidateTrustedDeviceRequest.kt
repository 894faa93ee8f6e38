package com.callalin.core_ktx.core.networking.rpcs.bolt.security

import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltRequestBase

/**
 * Whether this device (the uuid header) is one of the signed-in member's trusted devices.
 */
class NXPValidateTrustedDeviceRequest : NXPBoltRequestBase(NXToySessionManager.getInstance().authRequestCredential) {
    override val requestValues: Map<String, Any> = mapOf()

    override val path = "/sdk/validateTrustedDevice.nx"
}
