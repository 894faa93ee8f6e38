package com.callalin.core_ktx.core.networking

import com.callalin.core_ktx.core.networking.interfaces.NXPResponse

/**
 * Gets the answer of a request that NXPNetworkManager.enqueue sent, or its error, once.
 */
interface NXPNetworkCallback<T : NXPResponse> {
    fun onSuccess(response: T)

    fun onFailure(nxpError: NXPError)
}
