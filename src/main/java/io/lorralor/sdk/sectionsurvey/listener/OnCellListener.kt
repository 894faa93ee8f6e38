package io.lorralor.sdk.sectionsurvey.listener

import android.content.Context
import io.lorralor.sharedmodule.model.KmmSurveyQuestion
import java.io.File

/**
 * Implemented by the host of survey cells. The recordMedia callback passes back what the recording
 * dialog reports: the recording's objectId, the file path, the transcription and the clip length
 * in seconds.
 */
interface OnCellListener {
    fun startGridAnswers(surveyQuestion: KmmSurveyQuestion, choiceIndex: Int)
    fun playVideo(videoFile: File?)
    fun recordMedia(
        context: Context?,
        mediaType: String,
        questionId: String?,
        locale: String?,
        videoFile: File?,
        maxRecordingTimeMils: Int,
        callback: (objectId: String?, path: String?, transcription: String?, durationSeconds: Double?) -> Unit
    )
    fun onRequestPermissions(requestCode: Int, permissions: Array<out String>?, resultCallback: (Boolean) -> Unit)
}
