/*
 * Serializable media attachment record; each field defaults to null, so decoding tolerates missing
 * keys.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class _AttachedMedia(
        val objectId: String? = null,
        val url: String? = null,
        val thumbUrl: String? = null,
        val type: String? = null,
        val size: List<Int>? = null)
