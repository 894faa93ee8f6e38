/*
 * The sheet is the view side of a presenter pair: onCreateView wires each control to a presenter
 * call, sets up the initial look, attaches itself and starts the presenter, which then drives the
 * screen through the View interface. Nearly every interface method wraps its view change in
 * Util.runOnMainThread and returns immediately. The camera recorder is built when the presenter
 * asks, paused and resumed with the fragment, and cleared when the view is destroyed. onRecorded
 * writes the result into the survey data manager before passing it to callback.
 */
package io.lorralor.sdk.sectionsurvey.ui.dialog.video

import android.content.Context
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import io.lorralor.sdk.common.R
import io.lorralor.sdk.common.util.Util
import io.lorralor.sdk.sectionsurvey.databinding.DialogVideoBottomSheetBinding
import io.lorralor.sdk.sectionsurvey.ui.MTKBaseSurveyActivity
import io.lorralor.sharedmodule.manager.KmmSurveyDataManager
import java.io.File

/**
 * The video answer's recording sheet: the camera preview with front and rear tabs, a 3-2-1
 * countdown, recording up to maxRecordingTimeMils into videoFile, playback, retake and submit.
 * VideoDialogPresenter drives it; a submitted recording becomes the question's answer (its
 * recording objectId) and local recording, and callback gets the objectId, path, transcription and
 * length in seconds. The presenter calls in from its worker threads, so view changes go to the
 * main thread.
 */
class VideoDialogView(
    override val questionId: String?,
    private val videoFile: File,
    private val maxRecordingTimeMils: Int,
    private val callback: (String?, String?, String?, Double?) -> Unit
) : DialogFragment(), VideoDialogContract.View {
    companion object {
        const val TAG = "VideoDialogView"
    }

    /**
     * Set in onCreateView before the presenter is attached, so presenter calls that touch views
     * find it ready.
     */
    private lateinit var binding: DialogVideoBottomSheetBinding
    private val presenter = VideoDialogPresenter()
    private var cameraRecorder: CameraRecorder? = null
    /**
     * Starts on the front camera; only displayDirectTab changes it, and buildRecorder reads it
     * when it makes a recorder.
     */
    private var frontCam = true
    /**
     * Only updateCurrentStatus changes it, on the caller's thread, so currentRecordingStatus
     * reflects the latest status before the label catches up.
     */
    private var status = RecordingStatus.ready

    override val viewContext: Context? get() = context
    override val isFrontCam: Boolean get() = frontCam
    override val currentRecordingStatus: RecordingStatus get() = status
    override val videoFilePath: String? get() = videoFile.absolutePath
    override val recordingTimeInMilis: Int? get() = maxRecordingTimeMils

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DialogVideoBottomSheetBinding.inflate(inflater, container, false)
        binding.ivRecordBtn.setOnClickListener { Util.addHaptic(it); presenter.onClickRecord() }
        binding.ivStopRecord.setOnClickListener { Util.addHaptic(it); presenter.onStopRecord() }
        binding.ivRefreshBtn.setOnClickListener { Util.addHaptic(it); presenter.onRefresh() }
        // The preview plays only when the host activity is an MTKBaseSurveyActivity; otherwise the
        // tap does nothing.
        binding.ivStartVideo.setOnClickListener { (activity as? MTKBaseSurveyActivity)?.playPreviewVideo(videoFile) }
        binding.tvCancel.setOnClickListener { presenter.onCancel() }
        binding.tvSubmit.setOnClickListener { presenter.onSubmit() }
        binding.llFrontCam.setOnClickListener { presenter.camDirection(true) }
        binding.llRearCam.setOnClickListener { presenter.camDirection(false) }
        // The play button and the seconds counter start hidden and the front tab starts
        // highlighted, before the presenter takes over.
        hideStartVideoBtn()
        hideRecordSec()
        displayDirectTab(frontCam)
        // The view is attached before init(), so the calls init() makes back into the view reach
        // this fragment.
        presenter.attachView(this)
        presenter.init()
        return binding.root
    }

    /** The camera is let go while the sheet is hidden and taken again when it shows (the first build is the presenter's). */
    override fun onResume() {
        super.onResume()
        // Does nothing until a recorder exists; the argument is false only once a recording is
        // finished.
        cameraRecorder?.onResume(status != RecordingStatus.recorded)
    }

    override fun onPause() {
        // The recorder is paused before the fragment's own pause.
        cameraRecorder?.onPause()
        super.onPause()
    }

    override fun onDestroyView() {
        // The recorder is released before the views it draws into are destroyed.
        clearRecorder()
        super.onDestroyView()
    }

    override fun onRecorded(objectId: String?, path: String?, transcription: String?, duration: Double?) {
        // With no question for questionId nothing is stored, though callback still runs; a null
        // objectId skips the answer but still stores the local recording, with the duration
        // truncated, e.g. 4.8 becomes 4.
        KmmSurveyDataManager.getSurveyQuestionWithId(questionId)?.let { question ->
            if (objectId != null) KmmSurveyDataManager.addAnswerToDataStore(question, listOf(objectId))
            KmmSurveyDataManager.addLocalRecordingToQuestion(question, path, duration?.toInt())
        }
        callback(objectId, path, transcription, duration)
    }

    /**
     * dismissAllowingStateLoss lets the sheet close even after its state has been saved.
     */
    override fun dismissDialog() = Util.runOnMainThread { dismissAllowingStateLoss() }

    /**
     * The metadata is in milliseconds, so "12500" gives 12.5 seconds; a missing key or any failure
     * gives 0.0.
     */
    override fun getDuration(videoFilePath: String?): Double {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(videoFilePath)
            (retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toDouble() ?: 0.0) / 1000
        } catch (e: Throwable) {
            0.0
        } finally {
            // Wrapped in runCatching so that a failing release cannot replace the result or the
            // 0.0 fallback.
            runCatching { retriever.release() }
        }
    }

    override fun buildRecorder() = Util.runOnMainThread {
        // The recorder takes the camera side that frontCam names at the time it is built.
        cameraRecorder = CameraRecorder(requireActivity(), frontCam, binding.flCameraContainer).also { it.build() }
    }

    override fun clearRecorder() = Util.runOnMainThread {
        cameraRecorder?.clear()
        cameraRecorder = null
    }

    override fun startCameraRecorder(path: String?) = Util.runOnMainThread {
        // A null path keeps whatever path the recorder already has.
        path?.let { cameraRecorder?.setPath(it) }
        cameraRecorder?.start()
    }

    override fun stopCameraRecorder() = Util.runOnMainThread { cameraRecorder?.stop() }

    override fun stopRecord() = stopCameraRecorder()

    override fun cancelRecording() = clearRecorder()

    override fun videoFileExist(): Boolean = videoFile.exists()

    override fun removeVideoFile() {
        videoFile.delete()
    }

    override fun getBase64String(path: String?): String? = Util.convertMediaFileToBase64(path)

    override fun updateCurrentStatus(status: RecordingStatus) {
        this.status = status
        // The when covers all four statuses, so each one maps to a label.
        val text = when (status) {
            RecordingStatus.ready -> R.string.common_text_tap_to_video_record
            RecordingStatus.readyCount -> R.string.common_text_ready
            RecordingStatus.recording -> R.string.common_text_audio_recording
            RecordingStatus.recorded -> R.string.common_text_audio_recorded
        }
        Util.runOnMainThread { binding.tvRecordStatus.setText(text) }
    }

    override fun displayDirectTab(isFrontCam: Boolean) = Util.runOnMainThread {
        // frontCam changes here too, so isFrontCam and the next build follow the tab that is
        // shown.
        frontCam = isFrontCam
        // INVISIBLE rather than GONE keeps the hidden bar's space, so the tabs do not shift.
        binding.viewFrontBar.visibility = if (isFrontCam) View.VISIBLE else View.INVISIBLE
        binding.viewRearBar.visibility = if (isFrontCam) View.INVISIBLE else View.VISIBLE
    }

    override fun setCamDirectionAlpha(alpha: Float) = Util.runOnMainThread { binding.llCamDirection.alpha = alpha }
    override fun showCameraProgressbar() = show(binding.pbCamera, true)
    override fun hideCameraProgressbar() = show(binding.pbCamera, false)
    override fun initRecordProgressbar() = Util.runOnMainThread {
        // The bar counts milliseconds: with a max of 30000, setRecordProgressbar(15000) fills half
        // of it.
        binding.pbRecord.max = maxRecordingTimeMils
        binding.pbRecord.progress = 0
        binding.pbRecord.visibility = View.VISIBLE
    }
    override fun setRecordProgressbar(currentMils: Int) = Util.runOnMainThread { binding.pbRecord.progress = currentMils }
    override fun setRecordSec(sec: String) = Util.runOnMainThread { binding.tvRecordSec.text = sec }
    override fun setRecordSecBackground(drawable: Int) = Util.runOnMainThread { binding.tvRecordSec.setBackgroundResource(drawable) }
    override fun showRecordSec() = show(binding.tvRecordSec, true)
    override fun hideRecordSec() = show(binding.tvRecordSec, false)
    override fun showStartVideoBtn() = show(binding.ivStartVideo, true)
    override fun hideStartVideoBtn() = show(binding.ivStartVideo, false)
    override fun showStopRecordBtn() = show(binding.ivStopRecord, true)
    override fun hideStopRecordBtn() = show(binding.ivStopRecord, false)
    override fun showRecordBtn() = show(binding.ivRecordBtn, true)
    override fun hideRecordBtn() = show(binding.ivRecordBtn, false)
    override fun hideSubmitBtn() = show(binding.tvSubmit, false)
    override fun showSubmitProgress() = show(binding.pbSubmit, true)
    override fun enableSubmit(enable: Boolean) = Util.runOnMainThread { binding.tvSubmit.isEnabled = enable }
    override fun setEnableStopRecordBtn(condition: Boolean) = Util.runOnMainThread { binding.ivStopRecord.isEnabled = condition }
    /**
     * A disabled refresh button is also removed from the layout.
     */
    override fun setEnabledRefreshRecordBtn(condition: Boolean) = Util.runOnMainThread {
        binding.ivRefreshBtn.isEnabled = condition
        binding.ivRefreshBtn.visibility = if (condition) View.VISIBLE else View.GONE
    }

    /**
     * Submit is left out here; enableSubmit and hideSubmitBtn control it.
     */
    override fun disableAction() = Util.runOnMainThread {
        listOf(binding.ivRecordBtn, binding.ivStopRecord, binding.ivRefreshBtn, binding.ivStartVideo, binding.tvCancel, binding.llCamDirection)
            .forEach { it.isEnabled = false }
    }

    /**
     * Hidden views use GONE, so they take no space in the layout.
     */
    private fun show(view: View, visible: Boolean) = Util.runOnMainThread {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
