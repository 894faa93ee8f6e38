package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/**
 * One branch of a question: the section that the items lead to, or for a gate ("and"/"or") the
 * section when they match and when they don't.
 */
@Serializable
data class KmmSectionSequence(
    val sectionId: String? = null,
    val items: List<String>? = null,
    val gate: String? = null,
    val idIfMatch: String? = null,
    val idIfNoMatch: String? = null
)
