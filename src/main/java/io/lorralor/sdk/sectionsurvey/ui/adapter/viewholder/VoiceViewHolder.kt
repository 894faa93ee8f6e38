/*
 * Binds a voice-recording survey question to its row and drives a small state machine with the
 * record, play, stop and refresh buttons. On bind, it either restores a recorded state from the
 * question's localRecording or shows a ready state. Recording is handed to
 * OnCellListener.recordMedia after the audio permission is granted, and the result is written back
 * into the question and passed to the callback. The click listeners share currentStatus, audioFile
 * and audioPlayer, so onBind must run before any button is tapped.
 */
package io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder

import android.Manifest
import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.lorralor.sdk.common.R
import io.lorralor.sdk.common.util.Util
import io.lorralor.sdk.sectionsurvey.databinding.ItemVoiceViewHolderBinding
import io.lorralor.sdk.sectionsurvey.listener.OnCellListener
import io.lorralor.sdk.sectionsurvey.ui.MTKSectionSurveyActivity
import io.lorralor.sharedmodule.manager.KmmSurveyDataManager
import io.lorralor.sharedmodule.model.KmmLocalRecording
import io.lorralor.sharedmodule.model.KmmSurveyQuestion
import java.io.File

class VoiceViewHolder(val binding: ItemVoiceViewHolderBinding): BaseScrollSurveyViewHolder(binding.root) {

    /**
     * Length limit in milliseconds, set in onBind, and used as the progress bar maximum.
     */
    private var maxRecordingTimeMils: Int = 0
    private var locale: String? = null
    private var audioFile: File? = null
    private var audioDir: File? = null
    private enum class VoiceRecordingStatus {
        ready, readyCount, recording, recorded, playing
    }
    /**
     * Stays null until onBind runs, and displayStatus shows empty text for null.
     */
    private var currentStatus: VoiceRecordingStatus? = null
    private var audioPlayer: MediaPlayer? = null

    companion object {

        /**
         * Request code passed to onRequestPermissions when the record button is tapped.
         */
        const val VOICE_PERMISSION_REQUEST = 9985
        private const val VOICE_DIR_NAME = "VoiceCache"

        /**
         * Inflates the row without attaching it to the parent, and leaves attaching to the
         * RecyclerView.
         */
        fun from(parent: ViewGroup): VoiceViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            val binding = ItemVoiceViewHolderBinding.inflate(layoutInflater, parent, false)

            return VoiceViewHolder(binding)
        }
    }

    /**
     * Reads the recording rule, picks the restored or ready layout, then sets the status text and
     * installs all four click listeners, which capture context, question and callback.
     */
    fun onBind(context: Context, question: KmmSurveyQuestion, otherListener: OnCellListener?, callback: (question: KmmSurveyQuestion) -> Unit) {
        setHeaderArea(question)
        setAttachmentInteractions()
        setQuestionNumberAndGuideText(context, question)

        question.question?.let { q ->
            val recordingRule = q.recordingRule
            val recordingMaxTime = recordingRule?.length
            // A rule length of 45 gives 45000 ms, while a null, zero or negative length gives the
            // 30000 ms default.
            maxRecordingTimeMils = when ((recordingMaxTime ?: 0) > 0) {
                true -> (recordingMaxTime?.times(1000) ?: 30000)
                false -> 30000
            }
            locale = recordingRule?.locale ?: "en"

            var startedForLocalRecording = false
            // Restores the recorded state only when the saved recording has a url; a
            // localRecording with a null url falls through to the ready state.
            question.localRecording?.let { localRecording ->
                localRecording.url?.let { localUrl ->
                    audioFile = File(localUrl)
                    val duration = localRecording.duration
                    currentStatus = VoiceRecordingStatus.recorded
                    showRefreshBtn()
                    setEnabledRefreshRecordBtn(true)
                    setEnableStopRecordBtn(true)
                    showStartAudioBtn()
                    hideStopBtn()
                    showRecordSec()
                    duration?.let {
                        // Duration is in seconds, so 12 becomes a progress of 12000 against a
                        // maximum of, for example, 30000.
                        initRecordProgressbar(duration.toInt() * 1000)
                    }
                    setRecordSec("${duration}s")
                    showRecordProgressbar()
                    // The record button stays disabled while a recording exists, until refresh
                    // clears it.
                    enableStartRecord(false)
                    startedForLocalRecording = true
                }
            }

            if (!startedForLocalRecording) {
                currentStatus = VoiceRecordingStatus.ready
                hideRefreshBtn()
                hideStartAudioBtn()
                hideStopBtn()
                showRecordBtn()
                hideRecordSec()
                initRecordProgressbar(0)
                hideRecordProgressbar()
                enableStartRecord(true)
            }
            displayStatus(context, currentStatus)

            binding.ivRecordBtnVoice.setOnClickListener {
                // The cast requires the context to be MTKSectionSurveyActivity, and
                // initDialogInProgress makes repeated taps return early; only a denied permission
                // resets it here.
                val curContext = context as MTKSectionSurveyActivity
                if (curContext.initDialogInProgress) return@setOnClickListener
                curContext.initDialogInProgress = true

                Util.addHaptic(it)

                otherListener?.onRequestPermissions(VOICE_PERMISSION_REQUEST, getAudioRecordingPermissions()) { result ->
                    if (!result) {
                        (context as MTKSectionSurveyActivity).initDialogInProgress = false
                    }
                    else {
                        // PERMISSION GRANTED
                        audioDir = File((context as MTKSectionSurveyActivity).externalCacheDir!!.absolutePath, VOICE_DIR_NAME)
                        if (!audioDir!!.exists())
                            audioDir!!.mkdirs()
                        val objectId = question.objectId
                        // Naming the file objectId_timestamp.wav gives each attempt its own file.
                        audioFile = File("$audioDir/${objectId}_${System.currentTimeMillis()}.wav")

                        // The result callback reuses an existing localRecording or creates one,
                        // stores the duration and path, and reports the updated question.
                        otherListener.recordMedia(context, "voice", objectId, locale, audioFile, maxRecordingTimeMils) { _, filePath, _, duration ->
                            val localRecording = question.localRecording ?: KmmLocalRecording()
                            localRecording.duration = duration?.toInt()
                            localRecording.url = filePath
                            question.localRecording = localRecording
                            callback(question)
                        }
                    }
                }
            }
            // Stops playback only. It releases the player when playing and returns to the recorded
            // state; the player's completion listener also triggers it.
            binding.ivStopRecord.setOnClickListener {
                Util.addHaptic(it)

                if (currentStatus == VoiceRecordingStatus.playing) {
                    showStartAudioBtn()
                    hideStopBtn()
                    audioPlayer?.release()
                }
                currentStatus = VoiceRecordingStatus.recorded
                displayStatus(context, currentStatus)
            }
            // Discards the recording. It stops any playback, deletes the file, resets the UI to
            // ready, and clears the question's answer both locally and in KmmSurveyDataManager.
            binding.ivRefreshBtn.setOnClickListener {
                Util.addHaptic(it)

                if (currentStatus == VoiceRecordingStatus.playing) {
                    audioPlayer?.release()
                }
                // Requires audioFile to be set, either by the restore path or by a recording
                // started from this holder.
                audioFile!!.delete()
                currentStatus = VoiceRecordingStatus.ready
                displayStatus(context, currentStatus)
                setEnabledRefreshRecordBtn(false)
                setEnableStopRecordBtn(false)
                hideRefreshBtn()
                hideStopBtn()
                hideStartAudioBtn()
                hideRecordProgressbar()
                showRecordBtn()
                hideRecordSec()
                // A short background delay, after which the progress reset is posted to the main
                // thread behind the visibility changes queued above.
                Thread {
                    try { Thread.sleep(10) } catch (e: InterruptedException) { e.printStackTrace() }
                    setRecordProgressbar(0)
                }.start()

                // Clearing answers and localRecording before the callback means a later bind shows
                // the ready state.
                question.answers = null
                question.localRecording = null
                KmmSurveyDataManager.removeAnswer(question)
                callback(question)
            }
            binding.ivStartAudio.setOnClickListener {
                Util.addHaptic(it)

                currentStatus = VoiceRecordingStatus.playing
                displayStatus(context, currentStatus)

                // MediaPlayer.create returns null if the file cannot be opened, so the safe calls
                // below then do nothing.
                audioPlayer = MediaPlayer.create(context, Uri.parse(audioFile?.absolutePath))
                audioPlayer?.isLooping = false
                // When playback ends, clicking the stop button reuses its release and state reset.
                audioPlayer?.setOnCompletionListener {
                    binding.ivStopRecord.performClick()
                }
                audioPlayer?.start()
                showStopBtn()
                hideStartAudioBtn()
            }
        }
    }

    /**
     * Only RECORD_AUDIO is requested.
     */
    private fun getAudioRecordingPermissions(): Array<out String> {
        val permissions = arrayOf(
            Manifest.permission.RECORD_AUDIO
        )
        return permissions
    }

    /**
     * These show, hide and enable helpers post to the main thread, so they can be called from the
     * recording callback or the reset thread.
     */
    private fun setEnabledRefreshRecordBtn(condition: Boolean) {
        Util.runOnMainThread {
            binding.ivRefreshBtn.isEnabled = condition
        }
    }

    private fun setEnableStopRecordBtn(condition: Boolean) {
        Util.runOnMainThread {
            binding.ivStopRecord.isEnabled = condition
        }
    }

    private fun showRecordSec() {
        Util.runOnMainThread {
            binding.tvRecordSec.visibility = View.VISIBLE
        }
    }

    private fun hideRecordSec() {
        Util.runOnMainThread {
            binding.tvRecordSec.visibility = View.GONE
        }
    }

    private fun showRecordBtn() {
        Util.runOnMainThread {
            binding.ivRecordBtnVoice.visibility = View.VISIBLE
        }
    }

    private fun showStartAudioBtn() {
        Util.runOnMainThread {
            binding.ivStartAudio.visibility = View.VISIBLE
        }
    }

    private fun hideStartAudioBtn() {
        Util.runOnMainThread {
            binding.ivStartAudio.visibility = View.GONE
        }
    }

    private fun showStopBtn() {
        Util.runOnMainThread {
            binding.ivStopRecord.visibility = View.VISIBLE
        }
    }

    private fun hideStopBtn() {
        Util.runOnMainThread {
            binding.ivStopRecord.visibility = View.GONE
        }
    }

    private fun showRefreshBtn() {
        Util.runOnMainThread {
            binding.ivRefreshBtn.visibility = View.VISIBLE
        }
    }

    private fun hideRefreshBtn() {
        Util.runOnMainThread {
            binding.ivRefreshBtn.visibility = View.GONE
        }
    }

    private fun showRecordProgressbar() {
        Util.runOnMainThread {
            binding.pbRecord.visibility = View.VISIBLE
        }
    }

    private fun hideRecordProgressbar() {
        Util.runOnMainThread {
            // INVISIBLE keeps the bar's layout space, unlike the GONE used for the other views.
            binding.pbRecord.visibility = View.INVISIBLE
        }
    }

    /**
     * Runs directly rather than posting, and must follow the maxRecordingTimeMils assignment.
     * Secondary progress fills the whole track behind the recorded portion.
     */
    private fun initRecordProgressbar(mils: Int) {
        binding.pbRecord.max = maxRecordingTimeMils
        binding.pbRecord.secondaryProgress = maxRecordingTimeMils
        binding.pbRecord.progress = mils
    }

    private fun setRecordProgressbar(mils: Int) {
        Util.runOnMainThread {
            binding.pbRecord.progress = mils
        }
    }

    private fun setRecordSec(sec: String) {
        Util.runOnMainThread {
            binding.tvRecordSec.text = sec
        }
    }

    /**
     * Unlike the other setters, this writes directly without posting to the main thread.
     */
    private fun enableStartRecord(condition: Boolean) {
        binding.ivRecordBtnVoice.isEnabled = condition
    }

    /**
     * Maps each status to its string resource, and null to empty text.
     */
    private fun displayStatus(context: Context, status: VoiceRecordingStatus?) {
        binding.tvStatus.text = when (status) {
            VoiceRecordingStatus.ready -> { context.getString(R.string.common_text_tap_to_audio_record) }
            VoiceRecordingStatus.readyCount -> { context.getString(R.string.common_text_ready) }
            VoiceRecordingStatus.recording -> { context.getString(R.string.common_text_audio_recording) }
            VoiceRecordingStatus.recorded -> { context.getString(R.string.common_text_audio_recorded) }
            VoiceRecordingStatus.playing -> { context.getString(R.string.common_text_playing) }
            else -> ""
        }
    }
}
