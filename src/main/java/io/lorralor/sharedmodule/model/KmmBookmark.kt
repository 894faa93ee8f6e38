/*
 * Serializable record tying an optional bookmark string to an optional question and user.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/**
 * Null defaults let kotlinx decoding succeed when any field is absent.
 */
@Serializable
data class KmmBookmark(
    val bookMarkString: String? = null,
    val surveyQuestion: KmmQuestion? = null,
    val user: KmmUser? = null
): KmmParseObject()
