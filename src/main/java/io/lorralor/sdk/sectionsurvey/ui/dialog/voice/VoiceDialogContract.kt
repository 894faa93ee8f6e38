/*
 * Connects a voice recording dialog's screen to its presenter. The view owns the recorder, the
 * player, the audio file, the progress bar, the buttons and the current recording status. The
 * presenter turns each button press into a sequence of view calls. The presenter reads and writes
 * the status only through the view, so that status is the state both sides share.
 */
package io.lorralor.sdk.sectionsurvey.ui.dialog.voice

import android.content.Context

interface VoiceDialogContract {

    /**
     * The presenter calls several of these methods from background threads during the countdown
     * and the recording loops, not only from the main thread.
     */
    interface View {
        fun getMaxRecordingTimeInMilis(): Int
        fun initAndStartAudioRecorder()
        fun showRecordProgressbar()
        fun setRecordSecBackground(resId: Int)
        fun hideRefreshBtn()
        fun hideStopBtn()
        fun hideStartAudioBtn()
        fun hideRecordProgressbar()
        fun showRecordBtn()
        fun hideRecordSec()
        fun setEnableStopRecordBtn(enable: Boolean)
        fun setEnabledRefreshRecordBtn(enable: Boolean)
        fun showStopBtn()
        fun showRefreshBtn()
        fun setRecordSec(record: String)
        fun initRecordProgressbar(maxTimeInMilis: Int)
        fun showRecordSec()
        fun hideRecordBtn()
        /**
         * The presenter's loops poll this status and stop as soon as it is changed here.
         */
        fun setCurrentStatus(voiceRecordingStatus: VoiceDialogView.VoiceRecordingStatus)
        fun audioFileExist(): Boolean
        fun getCurrentRecordingStatus(): VoiceDialogView.VoiceRecordingStatus
        fun setRecordProgressbar(current: Int)
        fun refreshTranscribe()
        fun removeAudioFile()
        fun showStartAudioBtn()
        fun initAndStartAudioPlayer(path: String?)
        fun getAudioFilePath(): String?
        fun stopAudioPlayer()
        fun stopAudioRecorder()
        fun enableSubmit(condition: Boolean)
        fun getDuration(): Double
        fun getCurrentQuestionId(): String?
        fun onRecorded(objectId: String?, audioFilePath: String, transcription: String, duration: Double?)
        fun dismissDialog()
        fun cancelRecording()
        fun showSubmitProgress()
        fun hideSubmitBtn()
        fun disableAction()
        fun getViewContext(): Context
    }

    /**
     * Each method handles one user action and takes no arguments, because every value it needs
     * comes from the view.
     */
    interface Presenter {
        fun onClickRecord()
        fun onStopRecord()
        fun onRefresh()
        fun onStartRecordedAudio()
        fun onCancel()
        fun onSubmit()
    }
}
