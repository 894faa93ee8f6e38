/*
 * Holds one serializable media entry: image and thumbnail files, size values, media type, a
 * sequence number defaulting to 0, deletion flag and optional video URL.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class KmmImageAsset(
    val image: KmmParseFile? = null,
    val imageThumb: KmmParseFile? = null,
    val size: List<Int>? = null,
    val mediaType: String? = null,
    val sequence: Int = 0,
    val isDeleted: Boolean = false,
    val videoURL: String? = null
) : KmmParseObject()
