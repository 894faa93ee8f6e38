/*
 * Serializable attached media item whose toMap exports only the fields that are set, plus
 * sequence.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class ForumAttachedMedia(
    val base64: String? = null,
    val size: List<Int>? = null,
    val sequence: Int = 0,
    val mediaType: String? = null,
) {
    /**
     * Null fields are left out while sequence is always added, so an item with only base64 set
     * yields the keys base64 and sequence.
     */
    fun toMap(): Map<String, Any> {
        val map = mutableMapOf<String, Any>()
        if (base64 != null) map.put("base64", base64)
        if (size != null) map.put("size", size)
        map.put("sequence", sequence)
        if (mediaType != null) map.put("mediaType", mediaType)
        return map.toMap()
    }
}
