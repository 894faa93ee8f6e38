/*
 * Serializable record pairing a question id with its answer strings.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/**
 * Both fields default to null, so decoding tolerates either missing.
 */
@Serializable
data class KmmAnswer(
    var questionId: String? = null,
    var answers: List<String>? = null
)
