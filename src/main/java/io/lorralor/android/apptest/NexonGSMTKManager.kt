/*
 * Connects an Android app to the SDK and then acts on the jobs it receives. initContext registers
 * this object with MTKApplicationTracker. toyInitialize then fills KmmIdentityManager and logs in
 * through KmmTOYManager, which calls back into the KmmActionHandler methods here for survey,
 * screen capture and recording jobs. Foreground and background callbacks start and stop a
 * repeating BG_CHECK_TIMER job. While the app is in the foreground and authenticated, that job
 * drives continuous screenshots into ScreenShotStore and the streaming job. toyInitialize returns
 * without effect while MTKApplicationTracker.app is null, so initContext with a usable context
 * must come first.
 */
package io.lorralor.android.apptest

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import io.lorralor.android.apptest.manager.NexonGSRTCManager
import io.lorralor.android.apptest.utility.JobManager
import io.lorralor.android.apptest.utility.SessionManager
import io.lorralor.sdk.common.util.Util
import io.lorralor.sdk.mtk_client_rtc.Util.MTKRTCDebugLogger
import io.lorralor.sdk.sectionsurvey.ui.MTKSectionSurveyActivity
import io.lorralor.sharedmodule.datetime.Clock
import io.lorralor.sharedmodule.enum_.KmmEnvironmentType
import io.lorralor.sharedmodule.enum_.KmmOSType
import io.lorralor.sharedmodule.enum_.KmmPlatformType
import io.lorralor.sharedmodule.enum_.KmmSurveyScrollType
import io.lorralor.sharedmodule.enum_.KmmSystemType
import io.lorralor.sharedmodule.manager.KmmActionHandler
import io.lorralor.sharedmodule.manager.KmmIdentityManager
import io.lorralor.sharedmodule.manager.KmmRemoteAppTestDataManager
import io.lorralor.sharedmodule.manager.KmmRemoteAppTestNetwork
import io.lorralor.sharedmodule.manager.KmmSurveyDataManager
import io.lorralor.sharedmodule.manager.KmmTOYManager
import io.lorralor.sharedmodule.model.KmmJob
import io.lorralor.sharedmodule.screenShotStore.ScreenShotStore
import kotlin.time.Duration.Companion.milliseconds

object NexonGSMTKManager : MTKApplicationTracker.ActivityReadyCallback, KmmActionHandler {
    /**
     * When true, addScreenShot prefers the tracker's surface view over the activity's decor view,
     * and below API N it takes no screenshot at all.
     */
    private var useSurfaceViewScreenshot : Boolean = false
    /**
     * Starts as a no-op and is replaced only by setupDebugMessageBlock.
     */
    internal var printExtraLog: (String) -> Unit = { }

    fun initContext(context: Context?) {
        // A null or unusable context stops here after a log line, so the tracker is never
        // initialised.
        val app = getApplication(context) ?: return
        MTKApplicationTracker.init(app, this)
    }

    private fun getApplication(context: Context?): Application? {
        Log.d(TAG, "Creating MTKClient instance...")
        if (context == null) {
            Log.d(TAG, "Aborting lorralor SDK - Context is not available")
            return null
        }

        // An Activity gives its applicationContext, while any other Context that is not the
        // Application itself yields null.
        val app = (context as? Application) ?: (context as? Activity)?.let { it.applicationContext as Application }
        if (app == null) {
            Log.d(TAG, "Aborting lorralor SDK - Application Context is not available")
            return null
        }

        return app
    }

    fun reset() {
        // Drops stored screenshots and stops streaming before the logout, with "logout" passed as
        // the stop reason.
        ScreenShotStore.clear()
        NexonGSRTCManager.stopRTCStreaming("logout")
        KmmTOYManager.logout()
        // the member's identity goes with the logout, so that the next toyInitialize logs in again
        KmmIdentityManager.resetData()
    }

    fun toyInitialize(
        serviceId: String?,
        guid: String?,
        npToken: String?,
        sdkURL: String,
        enableStreaming: Boolean,
        enableInAppSurvey: Boolean,
        enableContinuousScreenCapture: Boolean,
        onCompleteLogin: ((Boolean, String?) -> Unit)? = null,
        serverEnvironment: String,
    ) {
        if(MTKApplicationTracker.app ==null) {
            return
        }
        // A repeated call for the guid already stored does nothing, so it cannot start a second
        // login, while a null guid always goes on and is stored as "".
        if(guid !=null && guid == KmmIdentityManager.nexon_guid) {
            return
        }
        // Login results and later jobs are dispatched back to this object.
        KmmTOYManager.actionHandler = this

        // A null guid or serviceId is stored as an empty string, while npToken stays nullable.
        KmmIdentityManager.nexon_guid   = guid ?: ""
        KmmIdentityManager.nexon_np_token = npToken
        KmmIdentityManager.nexon_service_id = serviceId ?: ""
        KmmIdentityManager.platform = KmmPlatformType.NEXON
        KmmIdentityManager.nexon_os_type = KmmOSType.ANDROID
        KmmIdentityManager.systemType = KmmSystemType.TOY_SDK
        KmmIdentityManager.nexon_streaming_enabled = enableStreaming
        KmmIdentityManager.nexon_in_app_survey_enabled = enableInAppSurvey
        KmmIdentityManager.nexon_continuous_screen_capture_enabled = enableContinuousScreenCapture
        KmmIdentityManager.environment = KmmEnvironmentType.fromString(serverEnvironment)
        KmmIdentityManager.serverUrlStr = sdkURL

        printExtraLog("lorralor: trying login with user : $guid")
        // When onCompleteLogin is null, the login result is discarded.
        KmmTOYManager.login { success, message -> onCompleteLogin?.invoke(success, message) }
    }

    fun onRequestPermissionResult(activity: Activity, requestCode: Int, permissions: Array<out String?>, grantResults: IntArray) {

    }

    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        // Media projection consent comes back through the activity result and is handed to the
        // streaming manager.
        NexonGSRTCManager.mediaProjectPermissionHandling(requestCode, resultCode, data)
    }

    fun handleNXLog(nxLogString : String) {
        KmmTOYManager.handleNXLog(nxLogString)
    }

    fun handleNXLog(type : String?, data : String?) {
        // Null inputs are replaced, so the type becomes "" and the data becomes "{}".
        KmmTOYManager.handleNXLog(type ?: "", data ?: "{}")
    }

    fun setupDebugMessageBlock(cb: ((String) -> Unit)?) {
        // A null callback leaves any previously installed loggers untouched.
        if(cb == null) {
            return
        }
        // One callback feeds the identity manager, printExtraLog and the RTC logger alike.
        KmmIdentityManager.setDebugLoggerCallback { message -> cb(message) }
        printExtraLog = { message -> cb(message) }
        MTKRTCDebugLogger.setRTCDebugLogger(cb)
    }

    fun setUseSurfaceViewScreenshot(useSurfaceView : Boolean) {
        useSurfaceViewScreenshot = useSurfaceView
    }

    // MARK: - Timer Methods
    override fun onAppBackground() {
        // Stops capture, streaming and the session, but not BG_CHECK_TIMER, which keeps checking
        // for session expiry while in the background.
        JobManager.cancelTimer(SCREEN_CAPTURE_TIMER)
        NexonGSRTCManager.stopRTCStreaming( reason = "app background")
        SessionManager.onBackground()
    }

    override fun onAppForeground() {
        startTimer()
    }

    internal fun startTimer() {
        SessionManager.onForeground()
        // The same timer name is used by onAppBackground and the expiry branch, so every run and
        // cancel refers to this one job.
        JobManager.runTimer(BG_CHECK_TIMER, 0L, 5000L) {
            if(MTKApplicationTracker.isBackground) {
                // While in the background, a tick only checks expiry, and once the session has
                // expired the job cancels itself until onAppForeground calls startTimer again.
                if (SessionManager.isSessionTimeExpired()) {
                    // kill-timer
                    Log.w(TAG, "Main timer is going to dismissed!")
                    JobManager.cancelTimer(BG_CHECK_TIMER)
                }
            }  else {
                // Without auth, foreground ticks do no capture, streaming or session update.
                if(KmmIdentityManager.hasAuth()) {
                    takeContinuousScreenCaptureIfNeeded()
                    NexonGSRTCManager.handleStreamingJob()
                    SessionManager.updateEndTime()
                }
            }

            // Runs on every tick, after whichever branch ran.
            MTKApplicationTracker.checkIfAppInBackground()
        }
    }

    internal fun takeContinuousScreenCaptureIfNeeded() {
        // Turning the capture flag off also stops a capture timer that is already running.
        if (!KmmIdentityManager.isToyEnabledContinuousScreenCapture()) {
            JobManager.cancelTimer(SCREEN_CAPTURE_TIMER)
            return
        }

        val timer = SCREEN_CAPTURE_TIMER
        // This is called on every foreground tick, so the log line is printed only when the
        // capture timer is not yet running.
        if (!JobManager.isTimerRunning(timer)) {
            printExtraLog("lorralor: screen capture initiated")
        }

        JobManager.runTimer(timer, 0L, 1000L) {
            addScreenShot()
        }
    }

    internal fun addScreenShot() {
        // Surface-view mode below Android N gives up instead of falling back to the decor view.
        if (useSurfaceViewScreenshot && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return
        }

        // The surface view is used if enabled and present; otherwise the top activity's decor view
        // is used; with neither, nothing is captured.
        val view = if (useSurfaceViewScreenshot) {
            MTKApplicationTracker.surfaceViewForScreenshot
        } else {
            null
        } ?: MTKApplicationTracker.topActivity?.window?.decorView ?: return

        // Any Throwable from capturing is swallowed, so a failed screenshot does not reach the
        // timer job.
        try {
            Util.takeScreenShot(view) { filePath ->
                if (filePath != null) {
                    ScreenShotStore.add(filePath)
                }
            }
        } catch (e: Throwable) {
        }
    }

    override fun onSurvey(job : KmmJob) {
        JobManager.runSuspendFun {
            printExtraLog("lorralor: invoked showing survey: ${job.commandID}")
            // The result and error are ignored, and the method reads the next queued pack from
            // KmmRemoteAppTestDataManager instead.
            KmmRemoteAppTestNetwork.callGetSurveyPack(job.commandID) { surveyPackReturned, error ->
                NexonGSMTKManager.showInAppSurveyIfNeeded()
            }
        }
    }

    internal fun showInAppSurveyIfNeeded(

    ) {
        // Returns when no pack is queued or no activity is on top.
        val surveyPackToShow = KmmRemoteAppTestDataManager.getCurrentSurveyPackToShow() ?: return
        val activity = MTKApplicationTracker.topActivity ?: return
        // While a survey activity is already on top, the pack stays queued for a later call.
        if (canShowInAppSurvey()) {
            KmmSurveyDataManager.setSurveyPack(surveyPackToShow)
            activity.startActivity(
                MTKSectionSurveyActivity.getIntent(
                    context = activity,
                    packType = "inapp",
                    participantId = KmmIdentityManager.participant?.let { it.objectId },
                    surveyPackId = surveyPackToShow.objectId,
                    scrollType = KmmSurveyScrollType.HORIZONTAL_PAGING
                )
            )
            // The pack leaves the queue only after its activity has been started.
            KmmRemoteAppTestDataManager.removeInAppSurveyPackFromQueue(surveyPackToShow)
        }
    }

    private fun canShowInAppSurvey(): Boolean {
        return MTKApplicationTracker.topActivity !is MTKSectionSurveyActivity
    }

    override fun onScreenCapture(job: KmmJob) {
        JobManager.runSuspendFun {
            printExtraLog("lorralor: invoked sending screen capture : ${job.commandID} withDelay: ${(job.action.option.offset + job.action.option.duration)/1000}")
            // The delay is offset plus duration over 1000; for example, offset 2000 and duration
            // 3000 wait 5 seconds and then send screenshots covering 3000 ms.
            Util.runAfterDelay(sec = ((job.action.option.offset + job.action.option.duration)/1000)) {
                ScreenShotStore.send(job.commandID, msDuration = job.action.option.duration)
            }
        }
    }

    override fun onRecording(job: KmmJob, onRecordingFinished: (commandId: String) -> Unit) {
        JobManager.runSuspendFun {
            printExtraLog("lorralor: invoked streaming: ${job.commandID}")
            // The streaming end time is now plus the job's duration in milliseconds, and
            // onRecordingFinished is passed through to the streaming manager.
            NexonGSRTCManager.start(
                job.commandID,
                Clock.System.now() + job.action.option.duration.milliseconds,
                onRecordingFinished
            )
        }
    }

    override fun onAlwaysOnRecording(job: KmmJob) {}

    /**
     * These names are the keys JobManager uses for starting, checking and cancelling each timer.
     */
    private const val BG_CHECK_TIMER = "BG_CHECK_TIMER"
    private const val SCREEN_CAPTURE_TIMER = "SCREEN_CAPTURE_TIMER"
    private const val TAG = "NexonGSMTKManager"
}
