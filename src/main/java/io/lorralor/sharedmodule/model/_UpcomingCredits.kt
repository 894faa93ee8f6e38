/*
 * Holds an optional _TotalEarnings for bank, other, paypal and amazon; any field absent when
 * deserialized stays null.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class _UpcomingCredits(
    val bank: _TotalEarnings? = null,
    val other: _TotalEarnings? = null,
    val paypal: _TotalEarnings? = null,
    val amazon: _TotalEarnings? = null
)
