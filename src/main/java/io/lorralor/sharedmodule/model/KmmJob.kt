/*
 * Serializable pairing of command ID and action; both are required when decoding.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class KmmJob (
    val commandID: String,
    val action: KmmCommandAction,
)
