/*
 * Serializable attached file with a path and an optional size list, exportable as a map.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class ForumAttachedFile(
    val path: String,
    val size: List<Int>? = null,
) {
    /**
     * The "size" key is always present, holding null when size is unset.
     */
    fun toMap(): Map<String, Any?> {
        return mapOf(
            "path" to path,
            "size" to size,
        )
    }
}
