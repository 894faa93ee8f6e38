/*
 * Groups three feature switches; the service counts as available when any is on.
 */
package kr.co.callalin.lorralor

internal data class LorralorUsage(val useStreaming: Boolean, val useSurvey: Boolean, val useScreenshot: Boolean) {
    fun serviceAvailable(): Boolean {
        return useStreaming || useSurvey || useScreenshot
    }
}
