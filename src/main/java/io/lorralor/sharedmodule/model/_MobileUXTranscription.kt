/*
 * Serializable transcript segment whose start and end times default to zero, with optional
 * transcript text.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class _MobileUXTranscription (
    @SerialName("startTime") val startTime: Long = 0,
    @SerialName("endTime") val endTime: Long = 0,
    @SerialName("transcript") val transcript: String? = null
)
