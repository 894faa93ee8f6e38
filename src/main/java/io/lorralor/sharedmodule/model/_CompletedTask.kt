/*
 * Serializable record of a completed task; date defaults to 0L when absent.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class _CompletedTask (
    val type: String? = null,
    val date: Long = 0L,
    val fromUser: String? = null
)
