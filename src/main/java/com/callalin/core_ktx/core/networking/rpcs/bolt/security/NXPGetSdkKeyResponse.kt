/*
 * Holds the API key NXPGetSdkKeyRequest returns for its keyType, under the common crypto type.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt.security

import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltResponseBase

class NXPGetSdkKeyResponse(val result: ResultSet? = null) : NXPBoltResponseBase() {
    data class ResultSet(var sdkKey: String = "")
}
