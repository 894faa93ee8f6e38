/*
 * Provides a base for the app-test managers: commonInit resolves an Application from a Context and
 * registers this object with MTKApplicationTracker, which then calls onAppForeground and
 * onAppBackground. On foreground, any saved session log is uploaded on a background coroutine and
 * is cleared only when the call reports no error, and a new session start time is recorded.
 * Subclasses run one main job at a time through runJob. showInAppSurveyIfNeeded presents the
 * queued survey pack on the top activity and then dequeues it.
 */
package io.lorralor.android.apptest

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.Configuration
import io.lorralor.android.apptest.utility.Log
import io.lorralor.android.apptest.utility.SharedPreferenceManager
import io.lorralor.sdk.sectionsurvey.ui.MTKSectionSurveyActivity
import io.lorralor.sharedmodule.enum_.KmmSurveyScrollType
import io.lorralor.sharedmodule.manager.KmmIdentityManager
import io.lorralor.sharedmodule.manager.KmmRemoteAppTestDataManager
import io.lorralor.sharedmodule.manager.KmmRemoteAppTestNetwork
import io.lorralor.sharedmodule.manager.KmmUserCodeManager
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

abstract class BaseAppTestManager : MTKApplicationTracker.ActivityReadyCallback {
    /**
     * Default-dispatcher scope backing every coroutine this class launches; runJob and cancelJob
     * cancel only the single main job, not this scope.
     */
    private val scope = CoroutineScope(Job() + Dispatchers.Default)
    private var mainRepeatJob: Job? = null

    fun updateNPToken(newToken: String) {
        KmmIdentityManager.updateNPToken(newToken)
    }

    // region - Coroutine : Job
    protected fun runJob(block: suspend CoroutineScope.() -> Unit) {
        // Cancelling the previous job first keeps at most one main job tracked; cancellation does
        // not wait for the old job to finish.
        cancelJob()
        mainRepeatJob = runSuspendFun(block).apply { start() }
    }

    protected fun cancelJob() {
        mainRepeatJob?.cancel()
    }

    /**
     * The job is launched in the shared scope and returned to the caller.
     */
    protected fun runSuspendFun(block: suspend CoroutineScope.() -> Unit): Job = scope.launch {
        block()
    }
    // endregion

    // region - MTKApplicationTracker.ActivityReadyCallback
    override fun onAppForeground() {
        // Upload is attempted only when a session log was saved earlier; otherwise just the start
        // time below is refreshed.
        val savedSession = SharedPreferenceManager.getSessionLog()
        savedSession?.let {
            scope.launch {
                // The user code is derived from the current top activity, which may be null at
                // this point.
                val userCode = KmmIdentityManager.getAppTestUserCode(MTKApplicationTracker.topActivity)
                val encryptedUserCode = KmmUserCodeManager.getEncryptedUserCode(userCode)
                val body = mapOf("session" to it)
                KmmRemoteAppTestNetwork.callLog(encryptedUserCode, body) { error ->
                    if (error == null) MTKApplicationTracker.removeSessionLog()
                }
            }
        }

        // Session start time is stored in seconds
        MTKApplicationTracker.setSessionStartTime(Date().time / 1000)
    }

    /**
     * Going to background does no work here.
     */
    override fun onAppBackground() {

    }
    // endregion

    protected fun commonInit(context: Context?, useHoverService: Boolean): Application? {
        Log.d("Creating MTKClient instance...")
        if (context == null) {
            Log.d("Aborting lorralor SDK - Context is not available")
            return null
        }
        // An Application is used as is, and an Activity yields its application context; any other
        // Context makes init abort with null.
        val application = when (context) {
            is Application -> context
            is Activity -> context.applicationContext as Application
            else -> null
        } ?: run {
            Log.d("Aborting lorralor SDK - Application Context is not available")
            return null
        }

        // Registering with the tracker is what makes the foreground and background callbacks fire.
        MTKApplicationTracker.init(application, this, useHoverService)
        return application
    }

    protected fun showInAppSurveyIfNeeded() {
        val surveyPackToShow = KmmRemoteAppTestDataManager.getCurrentSurveyPackToShow()
        val activityToPresent = MTKApplicationTracker.topActivity
        Pair(surveyPackToShow, activityToPresent).run {
            val pack = first
            val activity = second
            if (pack != null && activity != null) {
                if (MTKApplicationTracker.canShowInAppSurvey()) {
                    // Falls back to portrait when there is no top activity or configuration.
                    val orientation =
                        MTKApplicationTracker.topActivity?.resources?.configuration?.orientation
                            ?: Configuration.ORIENTATION_PORTRAIT
                    val intent = MTKSectionSurveyActivity.getIntent(
                        activity,
                        "inapp",
                        KmmIdentityManager.getParticipant()?.objectId,
                        pack.objectId,
                        scrollType = KmmSurveyScrollType.HORIZONTAL_PAGING,
                        screenOrientation = orientation
                    )
                    activity.startActivity(intent)
                    // If canShowInAppSurvey is false, the pack stays queued for a later call.
                    KmmRemoteAppTestDataManager.removeInAppSurveyPackFromQueue(surveyPackToShow)
                }
            }
        }
    }
}
