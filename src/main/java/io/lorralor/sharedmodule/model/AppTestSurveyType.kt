/*
 * Three survey kinds, serialized as the lowercase names none, normal and prompt.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class AppTestSurveyType {
    @SerialName("none") NONE,
    @SerialName("normal") NORMAL,
    @SerialName("prompt") PROMPT,
}
