package kr.co.callalin.npaccount.auth.result.internal.model

/**
 * Which parts of the user-test SDK (Lorralor) the service lets its members use.
 */
class NXPLorralorUsage(
    private val streaming: Boolean = false,
    private val survey: Boolean = false,
    private val screenshot: Boolean = false
) {
    fun canStreaming() = streaming

    fun canSurvey() = survey

    fun canScreenshot() = screenshot
}
