package com.callalin.core_ktx.security

import android.os.Handler
import android.os.Looper
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltRequestManager
import com.callalin.core_ktx.core.networking.rpcs.bolt.security.NXPValidateTrustedDeviceRequest
import com.callalin.core_ktx.core.networking.rpcs.bolt.security.NXPValidateTrustedDeviceResponse

/**
 * The trusted devices of the signed-in member, as the Bolt server knows them.
 */
object NXPTrustedDeviceKt {
    /** This device's status, or the error (the server's too); the callback runs on the main thread. */
    fun validateTrustedDevice(callback: (NXPValidateTrustedDeviceResponse?, NXPError?) -> Unit) {
        val main = Handler(Looper.getMainLooper())
        NXPBoltRequestManager().enqueue(NXPValidateTrustedDeviceRequest(), NXPValidateTrustedDeviceResponse::class.java,
            object : NXPNetworkCallback<NXPValidateTrustedDeviceResponse> {
                override fun onSuccess(response: NXPValidateTrustedDeviceResponse) {
                    // the server's refusal comes as an answer with its error code
                    val error = if (response.errorCode == 0) null else NXPError(response.errorCode, response.errorText, response.errorDetail)
                    main.post { callback(if (error == null) response else null, error) }
                }

                override fun onFailure(nxpError: NXPError) {
                    main.post { callback(null, nxpError) }
                }
            })
    }
}
