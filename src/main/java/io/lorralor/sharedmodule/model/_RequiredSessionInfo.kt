/*
 * Holds a session's required timing settings as a kotlinx-serializable value.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/**
 * Absent fields decode to defaults: zero for both times, null for the rest.
 */
@Serializable
data class _RequiredSessionInfo(
    val startTime: Long = 0,
    val endTime: Long = 0,
    val sessionCheckType: String? = null,
    val requireTotalTime: String? = null,
    val requiredDailyTime: List<Map<String, String>>? = null
)
