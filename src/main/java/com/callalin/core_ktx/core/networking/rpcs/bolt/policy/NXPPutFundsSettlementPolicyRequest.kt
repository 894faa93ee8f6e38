/*
 * Describes the request for the putFundsSettlementPolicy endpoint: it sends mcc, mnc and birth
 * under fixed keys, with the session's auth credential passed to the base class and PRIVATE
 * crypto.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt.policy

import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.networking.NXPCryptoType
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltRequestBase

/**
 * The credential is fetched from the session singleton once, when the request is constructed.
 */
class NXPPutFundsSettlementPolicyRequest(mcc: Int, mnc: Int, birth: String) :
    NXPBoltRequestBase(NXToySessionManager.getInstance().authRequestCredential) {

    override val requestValues = mapOf(
        "mnc" to mnc,
        "mcc" to mcc,
        "birth" to birth
    )

    override val path = "/sdk/putFundsSettlementPolicy.nx"

    override val cryptoType: NXPCryptoType
        get() = NXPCryptoType.PRIVATE
}
