/*
 * Holds the reply to the fund settlement policy request, also using PRIVATE crypto; result stays
 * null when none is supplied.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt.policy

import com.callalin.core.push.NXPPolicy
import com.callalin.core_ktx.core.networking.NXPCryptoType
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltResponseBase
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

class NXPPutFundsSettlementPolicyResponse(val result: ResultSet? = null) : NXPBoltResponseBase()
{
    override val cryptoType: NXPCryptoType
        get() = NXPCryptoType.PRIVATE

    /**
     * The defaults let ResultSet be built with no arguments, giving a default NXPPolicy() and
     * isSubscription 0.
     */
    data class ResultSet(
        @ExcludeFromDocs
        var policy: NXPPolicy = NXPPolicy(),
        @ExcludeFromDocs
        var isSubscription: Int = 0
    )
}
