/*
 * Serializable optional iOS and Android installation file URLs, each null when absent.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class _InstallationFileURL(
    val ios: String? = null,
    val android: String? = null
)
