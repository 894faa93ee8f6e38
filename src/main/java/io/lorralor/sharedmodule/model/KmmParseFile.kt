/*
 * Serializable holder for an optional file URL string.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class KmmParseFile(
        val url: String? = null
)
