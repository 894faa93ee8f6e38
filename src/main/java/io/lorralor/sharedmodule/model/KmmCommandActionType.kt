/*
 * Lists the action kinds, serialized by their @SerialName strings rather than their constant
 * names.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public enum class KmmCommandActionType {
    @SerialName("screenCapture")
    SCREEN_CAPTURE,
    @SerialName("survey")
    SURVEY,
    /**
     * The wire name here is recordingStart, not recording.
     */
    @SerialName("recordingStart")
    RECORDING,
    @SerialName("alwaysOnRecording")
    ALWAYS_ON_RECORDING
}
