/*
 * Holds optional mountpoint info for the US, EU and KR keys, serialized under those names and
 * convertible to a string-keyed map.
 */
package io.lorralor.sharedmodule.model

import io.lorralor.sharedmodule.manager.KmmParseCloud
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class _Mountpoint (
    @SerialName("US")
    val US: _MountpointInfo? = null,
    @SerialName("EU")
    val EU: _MountpointInfo? = null,
    @SerialName("KR")
    val KR: _MountpointInfo? = null
){
    /**
     * Each present region becomes a nested map from its own toMap, and an absent one yields null;
     * the whole map then passes through KmmParseCloud.notNullParams.
     */
    fun toMap(): Map<String, Any?> {
        return KmmParseCloud.notNullParams(mapOf(
            "US" to US?.toMap(),
            "EU" to EU?.toMap(),
            "KR" to KR?.toMap()
        ))
    }
}
