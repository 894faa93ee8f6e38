/*
 * Owns the audio side of the sheet: one AudioRecord, the thread that drains it into memory, the
 * WAV file that thread leaves behind, and one VoicePlayer. A recording runs from
 * initAndStartAudioRecorder to stopAudioRecorder. The first sets recorder and starts the thread.
 * The second clears recorder to end the thread's loop, waits for the file to be written and then
 * releases the device. audioFileExist, getDuration and getAudioFilePath describe the new recording
 * only after that. The status field holds the last value given to setCurrentStatus, and
 * getCurrentRecordingStatus reads it back; the show and hide methods change visibility only.
 */
package io.lorralor.sdk.sectionsurvey.ui.dialog.voice

import android.app.Dialog
import android.content.Context
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.view.LayoutInflater
import android.view.View
import io.lorralor.android.service.speech.VoicePlayer
import io.lorralor.sdk.common.R
import io.lorralor.sdk.common.util.Util
import io.lorralor.sdk.sectionsurvey.databinding.DialogVoiceBottomSheetBinding
import io.lorralor.sharedmodule.manager.KmmSurveyDataManager
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * The voice answer's recording sheet: a 3-2-1 countdown, recording from the microphone up to
 * maxRecordingTimeMils into audioFile (16 kHz mono 16-bit WAV), playback (VoicePlayer), retake and
 * submit.
 * VoiceDialogPresenter drives it; a submitted recording becomes the question's answer (its
 * recording objectId) and local recording, and callback gets the objectId, path, transcription and
 * length in seconds. The presenter calls in from its worker threads, so view changes go to the
 * main thread.
 */
class VoiceDialogView(
    context: Context,
    private val questionId: String,
    locale: String,
    private val audioFile: File,
    private val maxRecordingTimeMils: Int,
    private val callback: (String?, String?, String?, Double?) -> Unit
) : Dialog(context), VoiceDialogContract.View {
    /**
     * Set through setCurrentStatus, where each value picks one status label.
     */
    enum class VoiceRecordingStatus { ready, readyCount, recording, recorded, playing }

    private val binding = DialogVoiceBottomSheetBinding.inflate(LayoutInflater.from(context))
    private val presenter = VoiceDialogPresenter(this)
    private var status = VoiceRecordingStatus.ready
    @Volatile private var recorder: AudioRecord? = null
    private var recordingThread: Thread? = null
    /**
     * PCM bytes of the last recording, written by the recording thread after its loop ends; at
     * 32000 bytes a second, 160000 bytes give getDuration 5.0.
     */
    private var recordedBytes = 0
    private var player: VoicePlayer? = null

    init {
        setContentView(binding.root)
        // Back presses and outside taps leave the sheet open.
        setCancelable(false)
        binding.ivRecordBtn.setOnClickListener { Util.addHaptic(it); presenter.onClickRecord() }
        binding.ivStopRecord.setOnClickListener { Util.addHaptic(it); presenter.onStopRecord() }
        binding.ivRefreshBtn.setOnClickListener { Util.addHaptic(it); presenter.onRefresh() }
        binding.ivStartAudio.setOnClickListener { Util.addHaptic(it); presenter.onStartRecordedAudio() }
        binding.tvCancel.setOnClickListener { presenter.onCancel() }
        binding.tvSubmit.setOnClickListener { presenter.onSubmit() }
        // Starting layout: status ready, submit disabled, and the record button the only control
        // left visible.
        setCurrentStatus(VoiceRecordingStatus.ready)
        hideRefreshBtn()
        hideStopBtn()
        hideStartAudioBtn()
        hideRecordSec()
        enableSubmit(false)
    }

    override fun getMaxRecordingTimeInMilis(): Int = maxRecordingTimeMils

    /** Records on a thread of its own until stopAudioRecorder, keeping at most the maximum length. */
    override fun initAndStartAudioRecorder() {
        val bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
        val audioRecord = AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize)
        // Byte cap for maxRecordingTimeMils at 2 bytes per sample: 60000 ms gives 16000 × 2 ×
        // 60000 / 1000 = 1,920,000. The 2L keeps the product in Long, since 32000 × ms passes
        // Int's range above about 67,108 ms.
        val maxBytes = SAMPLE_RATE * 2L * maxRecordingTimeMils / 1000
        // The old file is deleted first, so audioFileExist stays false until the new recording is
        // renamed into place.
        audioFile.delete()
        // Set before the thread starts, so its loop condition holds from the first read.
        recorder = audioRecord
        audioRecord.startRecording()
        recordingThread = Thread {
            val pcm = ByteArrayOutputStream()
            val buffer = ByteArray(bufferSize)
            while (recorder === audioRecord) {
                val read = audioRecord.read(buffer, 0, buffer.size)
                // Keeps only what fits under maxBytes: with 1,919,000 bytes held and 1280 read,
                // 1000 are written. Once the cap is reached, zero bytes are written while reading
                // goes on until stop. Reads of zero or below are skipped.
                if (read > 0) pcm.write(buffer, 0, minOf(read.toLong(), maxBytes - pcm.size()).toInt())
            }
            recordedBytes = pcm.size()
            // Builds a 44-byte PCM WAV header, little-endian. It holds the RIFF size (36 plus the
            // data size), an fmt chunk of 16 bytes with format 1, one channel, 16000 Hz, byte rate
            // 32000, block align 2 and 16 bits, then the data size. For example, 160000 PCM bytes
            // give a RIFF size of 160036.
            val header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN).apply {
                put("RIFF".toByteArray()).putInt(36 + recordedBytes).put("WAVEfmt ".toByteArray()).putInt(16)
                putShort(1).putShort(1).putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2).putShort(2).putShort(16)
                put("data".toByteArray()).putInt(recordedBytes)
            }
            // Written under a .part name and then renamed, so audioFile appears only once it holds
            // both the header and the samples.
            val partFile = File(audioFile.path + ".part")
            partFile.outputStream().use { it.write(header.array()); pcm.writeTo(it) }
            partFile.renameTo(audioFile)
        }.apply { start() }
    }

    override fun stopAudioRecorder() {
        // Returns at once when nothing is recording, so cancelRecording can call it in any state.
        val audioRecord = recorder ?: return
        // Order matters. Clearing recorder ends the loop, and stop() lets the pending read return.
        // join waits until the file and recordedBytes are written, and release comes only after
        // the thread has stopped reading.
        recorder = null
        audioRecord.stop()
        recordingThread?.join()
        audioRecord.release()
    }

    override fun audioFileExist(): Boolean = audioFile.exists()
    override fun removeAudioFile() {
        audioFile.delete()
    }
    override fun getAudioFilePath(): String? = audioFile.absolutePath
    /**
     * Seconds from the PCM byte count at 32000 bytes a second; 48000 bytes give 1.5.
     */
    override fun getDuration(): Double = recordedBytes / (SAMPLE_RATE * 2.0)
    override fun getCurrentQuestionId(): String? = questionId
    override fun getViewContext(): Context = context

    /**
     * Plays the recording (its samples, at 16 kHz) to its end, which ends the playing state on the main thread, after
     * the view changes of the click that started it.
     */
    override fun initAndStartAudioPlayer(path: String?) {
        // A null path returns before player is touched, so nothing starts. The end-of-playback
        // callback reuses the presenter's onStopRecord.
        player = VoicePlayer(path ?: return) { Util.runOnMainThread { presenter.onStopRecord() } }
        player?.start()
    }

    override fun stopAudioPlayer() {
        player?.stop()
        // Cleared so a second stop does nothing.
        player = null
    }

    /** No transcription is made here: the presenter sends none with the recording. */
    override fun refreshTranscribe() = Unit

    override fun onRecorded(objectId: String?, audioFilePath: String, transcription: String, duration: Double?) {
        // An unknown question id skips both stores, but the callback still runs. The answer is
        // stored only when there is an objectId. The local recording keeps the duration truncated
        // to whole seconds, so 4.9 becomes 4.
        KmmSurveyDataManager.getSurveyQuestionWithId(questionId)?.let { question ->
            if (objectId != null) KmmSurveyDataManager.addAnswerToDataStore(question, listOf(objectId))
            KmmSurveyDataManager.addLocalRecordingToQuestion(question, audioFilePath, duration?.toInt())
        }
        callback(objectId, audioFilePath, transcription, duration)
    }

    override fun dismissDialog() = Util.runOnMainThread { dismiss() }

    override fun cancelRecording() {
        // The recorder stops first, so its file is complete before playback stops; the file is
        // kept.
        stopAudioRecorder()
        stopAudioPlayer()
    }

    override fun setCurrentStatus(voiceRecordingStatus: VoiceRecordingStatus) {
        // Written on the caller's thread, so getCurrentRecordingStatus sees the new value at once,
        // while the label change is posted to the main thread.
        status = voiceRecordingStatus
        val text = when (voiceRecordingStatus) {
            VoiceRecordingStatus.ready -> R.string.common_text_tap_to_audio_record
            VoiceRecordingStatus.readyCount -> R.string.common_text_ready
            VoiceRecordingStatus.recording -> R.string.common_text_audio_recording
            VoiceRecordingStatus.recorded -> R.string.common_text_audio_recorded
            VoiceRecordingStatus.playing -> R.string.common_text_playing
        }
        Util.runOnMainThread { binding.tvStatus.setText(text) }
    }

    override fun getCurrentRecordingStatus(): VoiceRecordingStatus = status

    override fun initRecordProgressbar(maxTimeInMilis: Int) = Util.runOnMainThread {
        // The maximum always comes from maxRecordingTimeMils; the argument only sets the starting
        // progress.
        binding.pbRecord.max = maxRecordingTimeMils
        binding.pbRecord.progress = maxTimeInMilis
    }
    override fun setRecordProgressbar(current: Int) = Util.runOnMainThread { binding.pbRecord.progress = current }
    override fun setRecordSec(record: String) = Util.runOnMainThread { binding.tvRecordSec.text = record }
    override fun setRecordSecBackground(resId: Int) = Util.runOnMainThread { binding.tvRecordSec.setBackgroundResource(resId) }
    override fun showRecordProgressbar() = show(binding.pbRecord, true)
    override fun hideRecordProgressbar() = show(binding.pbRecord, false)
    override fun showRecordSec() = show(binding.tvRecordSec, true)
    override fun hideRecordSec() = show(binding.tvRecordSec, false)
    override fun showRecordBtn() = show(binding.ivRecordBtn, true)
    override fun hideRecordBtn() = show(binding.ivRecordBtn, false)
    override fun showStopBtn() = show(binding.ivStopRecord, true)
    override fun hideStopBtn() = show(binding.ivStopRecord, false)
    override fun showRefreshBtn() = show(binding.ivRefreshBtn, true)
    override fun hideRefreshBtn() = show(binding.ivRefreshBtn, false)
    override fun showStartAudioBtn() = show(binding.ivStartAudio, true)
    override fun hideStartAudioBtn() = show(binding.ivStartAudio, false)
    override fun hideSubmitBtn() = show(binding.tvSubmit, false)
    override fun showSubmitProgress() = show(binding.pbSubmit, true)
    override fun enableSubmit(condition: Boolean) = Util.runOnMainThread { binding.tvSubmit.isEnabled = condition }
    override fun setEnableStopRecordBtn(enable: Boolean) = Util.runOnMainThread { binding.ivStopRecord.isEnabled = enable }
    override fun setEnabledRefreshRecordBtn(enable: Boolean) = Util.runOnMainThread { binding.ivRefreshBtn.isEnabled = enable }

    override fun disableAction() = Util.runOnMainThread {
        // Submit is left as it was; the other listed controls, Cancel included, stop taking taps.
        listOf(binding.ivRecordBtn, binding.ivStopRecord, binding.ivRefreshBtn, binding.ivStartAudio, binding.tvCancel).forEach { it.isEnabled = false }
    }

    private fun show(view: View, visible: Boolean) = Util.runOnMainThread {
        // GONE rather than INVISIBLE, so hidden controls take no room in the sheet.
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }

    companion object {
        /**
         * Used for capture, the header, the byte cap and getDuration alike; mono 16-bit audio
         * makes it 32000 bytes a second.
         */
        private const val SAMPLE_RATE = 16000
    }
}
