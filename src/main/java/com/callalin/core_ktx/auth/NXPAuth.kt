/*
 * Asks the Bolt request layer for a web token and state, then hands the outcome to the caller's
 * callback on the main thread. A reply counts as success only when its errorCode is 0 and it
 * carries a result. Any other reply, and any transport failure, reaches onFailure as an NXPError.
 */
package com.callalin.core_ktx.auth

import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltRequestManager
import com.callalin.core_ktx.core.networking.rpcs.bolt.auth.request.NXPIssueWebTokenRequest
import com.callalin.core_ktx.core.networking.rpcs.bolt.auth.response.NXPIssueWebTokenResponse
import com.callalin.core_ktx.core.utils.NXPActivityUtil

/**
 * The signed-in member's authentication towards the sign-in server's pages.
 */
object NXPAuth {
    interface EncryptForIdentityVerificationCallback {
        fun onComplete(state: String, webToken: String)

        fun onFailure(error: NXPError)
    }

    /**
     * A web token and the state of an identity verification page; the callback runs on the main
     * thread.
     */
    @JvmStatic
    fun issueWebToken(callback: EncryptForIdentityVerificationCallback) {
        // A fresh request manager is made for each call, and the reply is parsed as
        // NXPIssueWebTokenResponse.
        NXPBoltRequestManager().enqueue(NXPIssueWebTokenRequest(), NXPIssueWebTokenResponse::class.java,
            object : NXPNetworkCallback<NXPIssueWebTokenResponse> {
                override fun onSuccess(response: NXPIssueWebTokenResponse) {
                    // A reply with errorCode 0 but no result still goes to onFailure, carrying
                    // that code 0 and the reply's own texts.
                    val result = response.result
                    NXPActivityUtil.getMainHandler().post {
                        if (response.errorCode == 0 && result != null) {
                            callback.onComplete(result.state, result.webToken)
                        } else {
                            callback.onFailure(NXPError(response.errorCode, response.errorText, response.errorDetail))
                        }
                    }
                }

                override fun onFailure(nxpError: NXPError) {
                    NXPActivityUtil.getMainHandler().post { callback.onFailure(nxpError) }
                }
            })
    }
}
