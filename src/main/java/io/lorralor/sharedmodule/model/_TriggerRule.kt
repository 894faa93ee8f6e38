package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/**
 * When a queued survey pack shows: type "event", "session" or "time".
 */
@Serializable
data class _TriggerRule(
    val type: String? = null,
    val activationSession: Int = 0,
    val activationTime: Int = 0
)
