/*
 * Records three feature flags; serviceAvailable reports whether any one of them is on.
 */
package io.lorralor.sdk

data class LorralorUsage (
    val useStreaming: Boolean,
    val useSurvey: Boolean,
    val useScreenshot: Boolean,
) {
    fun serviceAvailable(): Boolean {
        return useStreaming || useSurvey || useScreenshot
    }
}
