/*
 * Serializable record holding an optional question pack, which decodes as null when missing.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class KmmProfilingQuestionPackCompletion(
    val profilingQuestionPack: KmmProfilingQuestionPack? = null
) : KmmParseObject()
