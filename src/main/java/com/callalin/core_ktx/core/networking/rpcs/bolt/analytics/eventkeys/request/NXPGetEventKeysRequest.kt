package com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.request

import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltRequestBase

/**
 * The app's analytics event keys and its marketing tool's settings (NXPGetEventKeysResponse).
 */
class NXPGetEventKeysRequest : NXPBoltRequestBase(NXToySessionManager.getInstance().authRequestCredential) {
    override val requestValues = mapOf<String, Any>()

    override val path = "/sdk/getEventKeys.nx"
}
