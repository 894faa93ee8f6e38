package com.callalin.platform.ui.policy.fundssettlement

import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.rpcs.bolt.policy.NXPPutFundsSettlementPolicyResponse
import com.callalin.core_ktx.core.utils.NXPActivityUtil

/**
 * Hands the answer to the member's birth month on to the age check, on the main thread: code 0
 * with the status of the policy that applies (its statement type), or the error's code and text.
 */
class FundsSettlementPolicyCallback(
    private val listener: (code: Int, message: String, categoryCode: Int) -> Unit
) : NXPNetworkCallback<NXPPutFundsSettlementPolicyResponse> {
    override fun onSuccess(response: NXPPutFundsSettlementPolicyResponse) {
        NXPActivityUtil.getMainHandler().post {
            listener(response.errorCode, response.errorText.orEmpty(), response.result?.policy?.status ?: 0)
        }
    }

    override fun onFailure(nxpError: NXPError) {
        NXPActivityUtil.getMainHandler().post { listener(nxpError.errorCode, nxpError.errorText.orEmpty(), 0) }
    }
}
