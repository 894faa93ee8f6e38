/*
 * Wraps a caller's callback for Bolt requests and handles two server error codes before the caller
 * sees them. An invalid-auth response reports the request's token for deletion, then reaches the
 * caller as a success. An expired-token response fetches a new token on the IO dispatcher,
 * publishes it, stores it on the request and enqueues the request again, failing with
 * INVALID_NETWORK if no token arrives. Other responses and all failures pass straight through.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt

import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.interfaces.NXPRequest
import com.callalin.core_ktx.core.networking.interfaces.NXPResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NXPBoltRequestManagerEnqueueCallback<T : NXPResponse>(
    private val nxpRequest: NXPRequest,
    private val manager: NXPBoltRequestManager,
    private val callback: NXPNetworkCallback<T>,
    private val responseType: Class<T>
) : NXPNetworkCallback<T> {
    override fun onSuccess(response: T) {
        if (response is NXPBoltResponseBase) {
            when(response.errorCode) {
                NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code -> {
                    if (nxpRequest is NXPBoltRequestBase) {
                        manager.tokenUpdateEvent.onDeleteToken(null, nxpRequest.npToken)
                    }
                    callback.onSuccess(response)
                }
                NXToyErrorCode.TOYSERVER_TOKEN_EXPIRED.code -> {
                    // In this branch the caller gets no callback until the retry finishes or the
                    // refresh fails below.
                    CoroutineScope(Dispatchers.Main).launch {
                        val npTokenResponse = withContext(Dispatchers.IO) {
                            manager.createTokenRequest()
                        }

                        if (npTokenResponse != null) {
                            val newNpToken = npTokenResponse.result.npToken

                            manager.tokenUpdateEvent.onUpdateToken(null, newNpToken)
                            if (nxpRequest is NXPBoltRequestBase) {
                                // Setting npToken also rewrites the encrypted npparams header, so
                                // the retry carries the new token.
                                nxpRequest.npToken = newNpToken
                            }
                            // The original callback and response type are passed, so the retry's
                            // result reaches the caller.
                            manager.enqueue(nxpRequest, responseType, callback)
                        } else {
                            callback.onFailure(NXPError(
                                NXToyErrorCode.INVALID_NETWORK.code,
                                "Token refresh fail.", "Token refresh fail."
                            ))
                        }
                    }
                }
                else -> {
                    callback.onSuccess(response)
                }
            }
        } else {
            callback.onSuccess(response)
        }
    }

    override fun onFailure(nxpError: NXPError) {
        callback.onFailure(nxpError)
    }

}
