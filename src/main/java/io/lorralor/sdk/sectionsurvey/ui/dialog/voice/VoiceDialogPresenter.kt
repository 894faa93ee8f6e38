/*
 * Moves a voice dialog through the statuses ready, readyCount, recording, recorded and playing,
 * and stores the status in the view. A record tap starts a three-second countdown on a background
 * thread, and that thread then runs the recording loop. Stop, refresh and cancel change the
 * status, which ends the loops that poll it. Stopping also starts a thread that polls for the
 * audio file before it enables submit. Submit clamps the duration, creates the recording object in
 * a main-dispatcher coroutine and passes the result to the view.
 */
package io.lorralor.sdk.sectionsurvey.ui.dialog.voice

import io.lorralor.sdk.sectionsurvey.ui.dialog.BaseRecordingDialogPresenter
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.CoroutineContext
import kotlin.math.floor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class VoiceDialogPresenter (val view: VoiceDialogContract.View): BaseRecordingDialogPresenter(), VoiceDialogContract.Presenter, CoroutineScope {

  override val coroutineContext: CoroutineContext = Dispatchers.Main + Job()

  override fun onClickRecord() {
    val recordingStatus = view.getCurrentRecordingStatus()

    // Taps are accepted only from ready, so a second tap during the countdown or the recording is
    // ignored.
    if(recordingStatus != VoiceDialogView.VoiceRecordingStatus.ready) return
    view.setCurrentStatus(VoiceDialogView.VoiceRecordingStatus.readyCount)

    view.showRecordProgressbar()
    // Both buttons stay disabled during the countdown; startRecord enables them again.
    view.setEnabledRefreshRecordBtn(false)
    view.setEnableStopRecordBtn(false)
    view.showRefreshBtn()
    view.showStopBtn()
    view.hideRecordBtn()

    view.showRecordSec()
    view.setRecordSecBackground(io.lorralor.sdk.common.R.drawable.bg_deep_sky_blue_oval)

    // 3초 카운트
    val count = AtomicInteger(3)

    // getAndDecrement shows 3, then 2, then 1, one second apart. A refresh or cancel that moves
    // the status out of readyCount ends the loop, and recording then never starts.
    Thread {
      while (count.get() > 0 && view.getCurrentRecordingStatus() == VoiceDialogView.VoiceRecordingStatus.readyCount) {
        view.setRecordSec(count.getAndDecrement().toString())
        try {
          Thread.sleep(1000)
        } catch (e: InterruptedException) {
          e.printStackTrace()
        }
      }

      // startRecord runs on this same background thread, so all of its view calls happen off the
      // main thread.
      if (view.getCurrentRecordingStatus() == VoiceDialogView.VoiceRecordingStatus.readyCount) startRecord()
    }.start()
  }

  private fun startRecord(){
    view.setCurrentStatus(VoiceDialogView.VoiceRecordingStatus.recording)
    view.setEnabledRefreshRecordBtn(true)
    view.setEnableStopRecordBtn(true)
    view.setRecordSecBackground(io.lorralor.sdk.sectionsurvey.R.drawable.bg_bluey_grey_two_oval)

    view.initAndStartAudioRecorder()
    // Each pass sleeps at least 1 ms and also makes view calls, so i counts passes, not exact
    // milliseconds.
    var i = 0
    view.initRecordProgressbar(0)
    while (i < view.getMaxRecordingTimeInMilis() && view.getCurrentRecordingStatus() == VoiceDialogView.VoiceRecordingStatus.recording) {
      try {
        Thread.sleep(1)
      } catch (e: InterruptedException) {
        e.printStackTrace();
      }
      // For example, i = 2500 gives 2.5, which floors to 2 and shows "2s".
      val sec = floor(i / 1000.0f).toInt()
      view.setRecordSec("${sec}s")
      view.setRecordProgressbar(i)
      i++
    }

    // This is true only when the loop ran to the limit, not when the status changed. For example,
    // a 60000 ms limit shows "60s" and then stops while the status is still recording.
    if(i == view.getMaxRecordingTimeInMilis()) {
      val sec = floor(i / 1000.0f).toInt()
      view.setRecordSec("${sec}s")
      onStopRecord()
    }
  }

  override fun onStopRecord() {
    if (view.getCurrentRecordingStatus() == VoiceDialogView.VoiceRecordingStatus.recording) {
      view.stopAudioRecorder()

      // The status is set to recorded on the main path before the first check, because the check
      // only comes after the 300 ms sleep.
      Thread {
        // Checks every 300 ms until the stopped recorder's file exists, and stops checking once
        // the recording is refreshed or cancelled.
        do {
          try {
            Thread.sleep(300)
          } catch (e: InterruptedException) {
            e.printStackTrace()
          }
        } while(!view.audioFileExist() && (view.getCurrentRecordingStatus() == VoiceDialogView.VoiceRecordingStatus.recorded || view.getCurrentRecordingStatus() == VoiceDialogView.VoiceRecordingStatus.playing))
        // If a refresh ended the polling, the file is gone and submit stays disabled.
        if (view.audioFileExist()) view.enableSubmit(true)

      }.start()

      view.hideStopBtn()
      view.showStartAudioBtn()

    } else if((view.getCurrentRecordingStatus() == VoiceDialogView.VoiceRecordingStatus.playing)) {
      view.showStartAudioBtn()
      view.hideStopBtn()
      view.stopAudioPlayer()
    }
    // The status becomes recorded after either branch.
    view.setCurrentStatus(VoiceDialogView.VoiceRecordingStatus.recorded)
  }

  override fun onRefresh() {
    // Whichever device is active is stopped before its file is deleted.
    if (view.getCurrentRecordingStatus() == VoiceDialogView.VoiceRecordingStatus.recording) view.stopAudioRecorder()
    if (view.getCurrentRecordingStatus() == VoiceDialogView.VoiceRecordingStatus.playing) view.stopAudioPlayer()
    view.removeAudioFile()
    view.setCurrentStatus(VoiceDialogView.VoiceRecordingStatus.ready)
    view.setEnabledRefreshRecordBtn(false)
    view.setEnableStopRecordBtn(false)
    view.enableSubmit(false)

    view.hideRefreshBtn()
    view.hideStopBtn()
    view.hideStartAudioBtn()
    view.hideRecordProgressbar()

    view.showRecordBtn()
    view.hideRecordSec()
    view.refreshTranscribe()

    Thread {
      try {
        Thread.sleep(10)
      } catch (e: InterruptedException) {
        e.printStackTrace()
      }
      view.setRecordProgressbar(0)

    }.start()
  }

  /**
   * The status is set to playing first so that onStopRecord takes its playing branch.
   */
  override fun onStartRecordedAudio() {
    view.setCurrentStatus(VoiceDialogView.VoiceRecordingStatus.playing)
    view.initAndStartAudioPlayer(view.getAudioFilePath())
    view.showStopBtn()
    view.hideStartAudioBtn()
  }

  /**
   * The active device is stopped before the recording is cancelled and the file is removed; the
   * dialog is dismissed last.
   */
  override fun onCancel() {
    if (view.getCurrentRecordingStatus() == VoiceDialogView.VoiceRecordingStatus.recording) view.stopAudioRecorder()
    if (view.getCurrentRecordingStatus() == VoiceDialogView.VoiceRecordingStatus.playing) view.stopAudioPlayer()
    view.cancelRecording()
    view.setCurrentStatus(VoiceDialogView.VoiceRecordingStatus.ready)
    view.removeAudioFile()
    view.dismissDialog()
  }


  override fun onSubmit() {
    // Without a file path, submit does nothing and the buttons stay as they are.
    val audioFilePath = view.getAudioFilePath() ?: return

    var duration = view.getDuration()
    // This uses integer division: a 65500 ms limit gives 65.0, so a duration of 66.2 is clamped to
    // 65.0.
    val maxDuration = (view.getMaxRecordingTimeInMilis()/1000).toDouble()

    if(duration > maxDuration) duration = maxDuration

    view.showSubmitProgress()
    view.hideSubmitBtn()
    // Actions are disabled so that no other action can run during the upload.
    view.disableAction()

    launch {
      setContext(view.getViewContext())
      
      // The question id must be non-null here, because the !! throws otherwise. The same
      // placeholder transcription is passed to the object and to onRecorded.
      val objectId = createRecordingObject(view.getCurrentQuestionId()!!, "voice", audioFilePath, duration, "NO TRANSCRIPTION AVAILABLE")

      view.onRecorded(objectId, audioFilePath, "NO TRANSCRIPTION AVAILABLE", duration)
      view.dismissDialog()
    }
  }


}
