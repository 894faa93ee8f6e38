/*
 * Serializable record with an optional type and question, each null when absent.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class KmmRecording(
    val type: String? = null,
    val surveyQuestion: KmmQuestion? = null
) : KmmParseObject()
