package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.KmmAppTestEvent
import io.lorralor.sharedmodule.model.KmmJob

/**
 * The action handler until one is set: it drops every job.
 */
internal class DummyHandler : KmmActionHandler {
    override fun onSurvey(job: KmmJob) {}
    override fun onRecording(job: KmmJob, onRecordingFinished: (String) -> Unit) {}
    override fun onAlwaysOnRecording(job: KmmJob) {}
    override fun onScreenCapture(job: KmmJob) {}
}

/**
 * The app-test action handler until one is set: no surveys, no session.
 */
internal object DummyAppTestActionHandler : AppTestActionHandler {
    override fun onSurvey(event: KmmAppTestEvent) {}
    override val sessionId: String? = null
}
