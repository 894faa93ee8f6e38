/*
 * Serializable branch record: its three optional fields default to null, and the mutable reserved
 * field defaults to 10.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class KmmBranchLogic(
    val nextQuestion: String? = null,
    val answers: List<String>? = null,
    val condition: Boolean? = null,
    var reserved: Int = 10,
)
