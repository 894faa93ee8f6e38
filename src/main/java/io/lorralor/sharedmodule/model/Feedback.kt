/*
 * Serializable record pairing a feedback id string with its text.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class Feedback(
    val id: String,
    val text: String,
)
