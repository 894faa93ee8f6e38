package io.lorralor.sdk.sectionsurvey.listener

import android.content.Context
import io.lorralor.sharedmodule.model.KmmSurveyQuestion
import java.io.File

/**
 * Implemented by the host of survey cells. The recordMedia callback passes back mediaType,
 * questionId and locale together with the clip length in seconds.
 */
interface OnCellListener {
    fun startGridAnswers(surveyQuestion: KmmSurveyQuestion, choiceIndex: Int)
    fun playVideo(videoFile: File)
    fun recordMedia(
        context: Context,
        mediaType: String,
        questionId: String,
        locale: String,
        videoFile: File,
        maxRecordingTimeMils: Int,
        callback: (mediaType: String, questionId: String, locale: String, videoDurationSeconds: Double) -> Unit
    )
    fun onRequestPermissions(requestCode: Int, permissions: Array<out String>, resultCallback: (Boolean) -> Unit)
}
