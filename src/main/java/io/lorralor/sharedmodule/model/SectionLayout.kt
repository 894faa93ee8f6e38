/*
 * Serializable holder of optional question, item and grid strings, each defaulting to null.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class SectionLayout (
    var question: String? = null,
    var item: String? = null,
    var grids: List<String>? = null
)
