/*
 * Serializable record of status, required and completed strings; fields missing when decoded
 * default to empty strings.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class _StatusStringObject(
    val status: String? = "",
    val required: String? = "",
    val completed: String? = ""
)
