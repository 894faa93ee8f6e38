/*
 * Serializable Janus ids, each field defaulting to zero or null when absent.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class KmmJanusRoom(
    val janusPluginId: Long = 0,
    val janusTransaction: String? = null,
    val janusRoomId: Int = 0,
) : KmmParseObject()
