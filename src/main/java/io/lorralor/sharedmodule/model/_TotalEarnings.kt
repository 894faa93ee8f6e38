/*
 * Serializable earnings totals in usd and krw, both defaulting to zero.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class _TotalEarnings(
    val usd: Float = 0f,
    val krw: Float = 0f
)
