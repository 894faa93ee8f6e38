/*
 * Drives a video-recording dialog through the RecordingStatus states ready, readyCount, recording
 * and recorded, acting only through the attached view. A record tap runs a three-second countdown
 * on a background thread. That thread then calls onStartRecord, which starts the camera recorder
 * and ticks once per millisecond until recordingTimeInMilis is reached or the status changes.
 * Stopping polls for the video file before enabling submit, and refresh returns everything to
 * ready with a rebuilt recorder. attachView must come before init, because every step goes through
 * the view.
 */
package io.lorralor.sdk.sectionsurvey.ui.dialog.video

import io.lorralor.sdk.sectionsurvey.ui.dialog.BaseRecordingDialogPresenter
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.CoroutineContext
import kotlin.math.floor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class VideoDialogPresenter : BaseRecordingDialogPresenter(), VideoDialogContract.Presenter, CoroutineScope {

    /**
     * The main dispatcher plus its own Job form the scope for the coroutine launched in onSubmit.
     */
    override val coroutineContext : CoroutineContext = Dispatchers.Main + Job()

    private var view: VideoDialogContract.View? = null
    /**
     * True while a camera switch's rebuild thread is pending, so further switch requests are
     * refused until it clears.
     */
    private var isChangingDirection = false

    fun attachView(view: VideoDialogContract.View?) {
        this.view = view
    }

    /**
     * Refresh and stop stay disabled here until onStartRecord enables them.
     */
    fun init() {
        this.view?.updateCurrentStatus(RecordingStatus.ready)
        this.view?.buildRecorder()
        this.view?.setEnabledRefreshRecordBtn(false)
        this.view?.setEnableStopRecordBtn(false)
        this.view?.initRecordProgressbar()
    }

    /**
     * A switch happens only when the requested direction differs and the status is ready. The
     * recorder is cleared at once, and a background thread rebuilds it after 2.5 seconds, then
     * hides the spinner and restores full alpha.
     */
    override fun camDirection(isFrontCam: Boolean) {
        if (view?.isFrontCam == isFrontCam) return
        if (view?.currentRecordingStatus != RecordingStatus.ready) return
        // Ignore requests while a direction change is still in progress
        if (isChangingDirection) return

        view?.showCameraProgressbar()
        view?.displayDirectTab(isFrontCam)
        view?.clearRecorder()
        isChangingDirection = true
        view?.setCamDirectionAlpha(0.5f)

        Thread {
            try {
                Thread.sleep(2500)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }

            view!!.buildRecorder()
            view!!.hideCameraProgressbar()
            isChangingDirection = false
            view!!.setCamDirectionAlpha(1.0f)
        }.start()
    }

    /* Button listeners */

    override fun onCancel() {
        // The recorder is stopped only while recording; the status is reset to ready before the
        // file is removed and the dialog closed.
        if (view?.currentRecordingStatus == RecordingStatus.recording)
            view?.stopRecord()
        view?.updateCurrentStatus(RecordingStatus.ready)

        view?.removeVideoFile()
        view?.dismissDialog()

        view?.cancelRecording()
    }

    override fun onClickRecord() {
        // Taps outside the ready state are ignored, so repeated taps cannot start a second
        // countdown.
        if (view?.currentRecordingStatus != RecordingStatus.ready) {
            return
        }

        view?.updateCurrentStatus(RecordingStatus.readyCount)
        view?.setCamDirectionAlpha(0.5f)
        view?.hideRecordBtn()
        view?.showRecordSec()
        view?.setRecordSecBackground(io.lorralor.sdk.common.R.drawable.bg_deep_sky_blue_oval)

        // getAndDecrement shows the value before lowering it, so the label reads 3, 2, 1 at
        // one-second steps, and the loop ends once the counter reaches 0.
        val integer = AtomicInteger(3)

        Thread {
            while (integer.get() > 0) {
                view?.setRecordSec("${integer.getAndDecrement()}")
                try {
                    Thread.sleep(1000)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }

            }
            // Recording starts only if the status is still readyCount, so a cancel during the
            // countdown, which sets ready, prevents it.
            if (view?.currentRecordingStatus == RecordingStatus.readyCount)
                onStartRecord()
        }.start()
    }

    /**
     * This runs on the countdown thread and blocks that thread for the whole recording.
     */
    override fun onStartRecord() {
        view?.apply {
            updateCurrentStatus(RecordingStatus.recording)
            setCamDirectionAlpha(0.5f)
            setEnabledRefreshRecordBtn(true)
            setEnableStopRecordBtn(true)
            setRecordSecBackground(io.lorralor.sdk.sectionsurvey.R.drawable.bluey_grey_two_circle_button)

            // Start Recording
            startCameraRecorder(view?.videoFilePath)
            initRecordProgressbar()
            // i counts roughly one per millisecond sleep; at i = 2500 the label reads "2s" and the
            // progress bar gets 2500. Stop, cancel or refresh ends the loop early by changing the
            // status.
            var i = 0
            while (i < (this.recordingTimeInMilis ?: 0) && this.currentRecordingStatus == RecordingStatus.recording) {
                try {
                    Thread.sleep(1)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }

                setRecordSec("${floor((i/1000f).toDouble()).toInt()}s")
                setRecordProgressbar(i)
                i++
            }
            // The recording stops here by itself only when the loop ran the full limit.
            if (this.recordingTimeInMilis == i) {
                setRecordSec("${floor((i/1000f).toDouble()).toInt()}s")
                onStopRecord()
            }
        }
    }

    override fun onStopRecord() {
        view?.updateCurrentStatus(RecordingStatus.recorded)
        view?.setCamDirectionAlpha(0.5f)

        // Wait for generating record file
        Thread {
            // Polls every 300 ms until the file exists or the status leaves recorded, for example
            // after a refresh.
            do {
                try {
                    Thread.sleep(300)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }

            } while ((view?.videoFileExist() ?: false).not() && view?.currentRecordingStatus == RecordingStatus.recorded)
            // Submit is enabled only if the file appeared while the status is still recorded.
            if (view?.videoFileExist() == true && view?.currentRecordingStatus == RecordingStatus.recorded)
                view?.enableSubmit(true)
        }.start()

        view?.hideStopRecordBtn()
        view?.showStartVideoBtn()

        // Stop Recording
        view?.stopCameraRecorder()
    }

    override fun onRefresh() {
        view?.stopCameraRecorder()
        view?.removeVideoFile()

        view?.updateCurrentStatus(RecordingStatus.ready)
        view?.setCamDirectionAlpha(1.0f)
        view?.setEnabledRefreshRecordBtn(false)
        view?.setEnableStopRecordBtn(false)
        view?.enableSubmit(false)

        view?.showStopRecordBtn()
        view?.hideStartVideoBtn()

        view?.showRecordBtn()
        view?.hideRecordSec()

        view?.clearRecorder()
        view?.buildRecorder()

        // The progress bar is reset on a separate thread after a 100 ms delay.
        Thread {
            try {
                Thread.sleep(100)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }

            view?.setRecordProgressbar(0)
        }.start()
    }

    override fun onSubmit() {
        // Submit does nothing when there is no file path.
        val videoFilePath = view?.videoFilePath ?: return
        val videoDuration = view?.getDuration(videoFilePath) ?: 0.0
        val duration = (view?.recordingTimeInMilis ?: 0) / 1000.toDouble()
        // Uses the shorter of the measured length and the limit in seconds: a 30000 ms limit gives
        // 30.0, so a file measured at 30.4 reports 30.0.
        val resultDuration = if (videoDuration > duration) duration else videoDuration

        view!!.apply {
            // Ui
            showSubmitProgress()
            hideSubmitBtn()
            disableAction() // Disable UI

            // On the main dispatcher, this builds the "video" recording object, hands it to the
            // view and closes the dialog.
            launch {
                setContext(view?.viewContext)
                val recording = createRecordingObject(view?.questionId!!,
                        "video", videoFilePath, resultDuration, "NO TRANSCRIPTION AVAILABLE")
                view?.onRecorded(recording, videoFilePath, "NO TRANSCRIPTION AVAILABLE", resultDuration)
                view?.dismissDialog()
            }
        }
    }
}
