/*
 * Serializable interview compensation with optional currency; a missing amount decodes as 0f.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class _InterviewCompensation (
    val currency: String? = null,
    val compensation: Float = 0f
)
