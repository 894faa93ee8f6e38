/*
 * Holds one profiling question as a serializable model with its plain and localized text, choices,
 * question type, skip flag, sequence number and pack.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so kotlinx.serialization treats each as optional and fills absent
 * fields with null, 0 or false.
 */
@Serializable
data class KmmProfilingQuestion(
    val localizedChoices: _LocalizedStringsArray? = null,
    val localizedText: _LocalizedStrings? = null,
    val text: String? = null,
    val profilingQuestionPack: KmmProfilingQuestionPack? = null,
    val sequence: Int = 0,
    val isSkippable: Boolean = false,
    val questionType: String? = null,
    val choices: List<String>? = null
) : KmmParseObject()
