/*
 * Defines the view and presenter pair for the video recording dialog. The View exposes dialog
 * state, such as context, camera direction, recording status, file path, duration and question id,
 * along with commands for buttons, progress and the camera recorder. The Presenter receives the
 * user's actions.
 */
package io.lorralor.sdk.sectionsurvey.ui.dialog.video

import android.content.Context

interface VideoDialogContract {

    interface View {
        /**
         * Nullable, so implementations may report no context.
         */
        val viewContext: Context?
        val isFrontCam: Boolean
        /**
         * Read here and changed through updateCurrentStatus.
         */
        val currentRecordingStatus: RecordingStatus
        /**
         * The same kind of path is what getDuration and getBase64String take.
         */
        val videoFilePath: String?
        val recordingTimeInMilis: Int?
        val questionId: String?

        fun onRecorded(objectId: String?, path: String?, transcription: String?, duration: Double?)
        fun showCameraProgressbar()
        fun hideCameraProgressbar()
        fun dismissDialog()
        fun getDuration(videoFilePath: String?): Double
        fun setEnableStopRecordBtn(condition: Boolean)
        fun setCamDirectionAlpha(alpha: Float)
        fun buildRecorder()
        fun initRecordProgressbar()
        /**
         * The path is nullable, matching videoFilePath.
         */
        fun startCameraRecorder(path: String?)
        fun stopCameraRecorder()
        fun videoFileExist(): Boolean
        fun displayDirectTab(isFrontCam: Boolean)
        fun setRecordProgressbar(currentMils: Int)
        fun removeVideoFile()
        fun cancelRecording()
        fun getBase64String(path: String?): String?
        fun showSubmitProgress()
        fun enableSubmit(enable: Boolean)
        fun hideRecordSec()
        fun showRecordSec()
        fun setRecordSec(sec: String)
        fun setRecordSecBackground(drawable: Int)
        fun hideStartVideoBtn()
        fun showStartVideoBtn()
        fun hideStopRecordBtn()
        fun showStopRecordBtn()
        fun hideSubmitBtn()
        fun hideRecordBtn()
        fun showRecordBtn()
        fun setEnabledRefreshRecordBtn(condition: Boolean)
        fun updateCurrentStatus(status: RecordingStatus)
        fun clearRecorder()
        fun stopRecord()
        fun disableAction()
    }

    /**
     * Each method handles one user action. camDirection receives the camera direction the user
     * chose.
     */
    interface Presenter {
        fun onClickRecord()
        fun onStartRecord()
        fun onStopRecord()
        fun onCancel()
        fun onSubmit()
        fun onRefresh()
        fun camDirection(isFrontCam: Boolean)
    }
}
