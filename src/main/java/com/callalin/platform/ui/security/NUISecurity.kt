package com.callalin.platform.ui.security

import android.content.Context
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltRequestManager
import com.callalin.core_ktx.core.networking.rpcs.bolt.security.NXPGetSdkKeyRequest
import com.callalin.core_ktx.core.networking.rpcs.bolt.security.NXPGetSdkKeyResponse

/**
 * The keys of the service's APIs that the platform's screens call (the cart's incart API), which
 * the Bolt server gives the signed-in member. A failure is the request's NXPError.
 */
object NUISecurity {
    suspend fun getSdkKey(context: Context, keyType: String): Result<String> =
        NXPBoltRequestManager().execute(NXPGetSdkKeyRequest(keyType), NXPGetSdkKeyResponse::class.java).mapCatching { response ->
            if (response.errorCode != 0) throw NXPError(response.errorCode, response.errorText, response.errorDetail)
            response.result?.sdkKey.orEmpty()
        }
}
