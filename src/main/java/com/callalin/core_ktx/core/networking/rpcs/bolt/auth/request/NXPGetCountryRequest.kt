package com.callalin.core_ktx.core.networking.rpcs.bolt.auth.request

import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltRequestBase

/**
 * The country where the device is, as the server locates it from its network (mcc, mnc; 0 when
 * unknown).
 */
class NXPGetCountryRequest(mnc: Int, mcc: Int) :
    NXPBoltRequestBase(NXToySessionManager.getInstance().authRequestCredential) {

    override val requestValues = mapOf(
        "mnc" to mnc,
        "mcc" to mcc
    )

    override val path = "/sdk/getCountry.nx"
}
