/*
 * Holds one serializable mountpoint record with numeric ports and optional text fields, which
 * default to zero or null, and turns it into a string-keyed map through KmmParseCloud.
 */
package io.lorralor.sharedmodule.model

import io.lorralor.sharedmodule.manager.KmmParseCloud
import kotlinx.serialization.Serializable

@Serializable
data class _MountpointInfo (
    val id: Long = 0L,
    val is_private: Int = 0,
    val audio_port: Int = 0,
    val video_port: Int = 0,
    val host: String? = null,
    val description: String? = null,
    val type: String? = null,
    val region: String? = null,
    val video_rtcp_port: String? = null
) {
    fun toMap(): Map<String, Any?> {
        // Keys match the property names exactly; video_rtcp_port stays a String, unlike the other
        // ports. The whole map passes through notNullParams before it is returned.
        return KmmParseCloud.notNullParams(
            mapOf(
                "id" to id,
                "host" to host,
                "is_private" to is_private,
                "audio_port" to audio_port,
                "video_port" to video_port,
                "type" to type,
                "video_rtcp_port" to video_rtcp_port,
                "description" to description,
                "region" to region
            )
        )
    }
}
