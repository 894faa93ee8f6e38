package com.callalin.core_ktx.policy

import com.callalin.core.push.NXPPolicy
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltRequestManager
import com.callalin.core_ktx.core.networking.rpcs.bolt.policy.NXPGetPolicyListRequest
import com.callalin.core_ktx.core.networking.rpcs.bolt.policy.NXPGetPolicyListResponse
import com.callalin.core_ktx.core.networking.rpcs.bolt.policy.NXPPutFundsSettlementPolicyRequest
import com.callalin.core_ktx.core.networking.rpcs.bolt.policy.NXPPutFundsSettlementPolicyResponse
import com.callalin.core_ktx.core.utils.NXPActivityUtil

/**
 * The signed-in member's funds settlement policy (the confirmation before a purchase): status 2
 * asks for the member's birth month, which the server answers with the policy that applies (1 for
 * an adult, 2 for a minor, who needs a parent's consent), status 1 asks only for a confirmation.
 */
object NXPFundsSettlement {
    const val FUNDS_SETTLEMENT_POLICY_TYPE = 3

    /**
     * The member's funds settlement policy, or null when none applies to the member; on the main
     * thread.
     */
    @JvmStatic
    fun getFundsSettlementPolicy(listener: (error: NXPError?, policy: NXPPolicy?) -> Unit) {
        NXPBoltRequestManager().enqueue(NXPGetPolicyListRequest(), NXPGetPolicyListResponse::class.java,
            object : NXPNetworkCallback<NXPGetPolicyListResponse> {
                override fun onSuccess(response: NXPGetPolicyListResponse) {
                    val policy = response.result?.policyList?.firstOrNull { it.type == FUNDS_SETTLEMENT_POLICY_TYPE }
                    NXPActivityUtil.getMainHandler().post {
                        if (response.errorCode == 0) {
                            listener(null, policy)
                        } else {
                            listener(NXPError(response.errorCode, response.errorText, response.errorDetail), null)
                        }
                    }
                }

                override fun onFailure(nxpError: NXPError) {
                    NXPActivityUtil.getMainHandler().post { listener(nxpError, null) }
                }
            })
    }

    /**
     * The member's birth month (yyyyMM) and the network it is on (mcc, mnc; 0 when unknown).
     */
    @JvmStatic
    fun putFundsSettlementPolicy(mcc: Int, mnc: Int, birth: String, callback: NXPNetworkCallback<NXPPutFundsSettlementPolicyResponse>) {
        NXPBoltRequestManager().enqueue(NXPPutFundsSettlementPolicyRequest(mcc, mnc, birth), NXPPutFundsSettlementPolicyResponse::class.java, callback)
    }
}
