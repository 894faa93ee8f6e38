/*
 * Serializable action settings; a missing forceRecording field decodes as false, while the other
 * fields are required.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
public data class KmmCommandActionOption(
    public val offset: Long,
    public val duration: Long,
    public val surveyPackID: String,

    public val forceRecording: Boolean = false
)
