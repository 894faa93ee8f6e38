/*
 * Serializable value holding an optional string list and an optional string.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/**
 * Null defaults let decoding succeed when either field is missing.
 */
@Serializable
data class KmmSpellCheck (
    val possible: List<String>? = null,
    val correct: String? = null,
)
