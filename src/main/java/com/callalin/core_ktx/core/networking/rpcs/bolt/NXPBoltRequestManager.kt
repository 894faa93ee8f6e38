package com.callalin.core_ktx.core.networking.rpcs.bolt

import com.callalin.core.requestpostman.NXToyRequestPostman
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.interfaces.NXPToyTokenUpdateEvent
import com.callalin.core.requestpostman.request.NXToyCreateNPTokenRequest
import com.callalin.core.requestpostman.result.NXToyCreateTokenResult
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.NXPNetworkManager
import com.callalin.core_ktx.core.networking.NXPToyTokenEventPublisherImpl
import com.callalin.core_ktx.core.networking.interfaces.NXPRequest
import com.callalin.core_ktx.core.networking.interfaces.NXPResponse

/**
 * Sends Bolt requests (NXPBoltRequestBase): a refused npToken is published as deleted, an expired
 * one is renewed and the request sent again (NXPBoltRequestManagerEnqueueCallback).
 */
class NXPBoltRequestManager : NXPNetworkManager() {
    val tokenUpdateEvent: NXPToyTokenUpdateEvent = NXPToyTokenEventPublisherImpl

    /**
     * A new npToken for the signed-in member; null when the server refuses. It waits for the answer:
     * not on the main thread.
     */
    fun createTokenRequest(): NXToyCreateTokenResult? {
        val request = NXToyCreateNPTokenRequest(NXToySessionManager.getInstance().authRequestCredential)
        return NXToyRequestPostman.getInstance().postSyncRequest(request)
            .takeIf { it.errorCode == NXToyErrorCode.SUCCESS.code } as NXToyCreateTokenResult?
    }

    override fun <T : NXPResponse> enqueue(request: NXPRequest, responseType: Class<T>, callback: NXPNetworkCallback<T>) {
        super.enqueue(request, responseType, NXPBoltRequestManagerEnqueueCallback(request, this, callback, responseType))
    }
}
