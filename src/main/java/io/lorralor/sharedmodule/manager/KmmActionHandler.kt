/*
 * Platform callbacks for job surveys, recording and screen capture, where onRecording reports back
 * a String when it is done.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.KmmJob

// Core Action Handler Type
interface KmmActionHandler {
    fun onSurvey(job: KmmJob)
    fun onRecording(job: KmmJob, onRecordingFinished: (String) -> Unit)
    fun onAlwaysOnRecording(job: KmmJob)
    fun onScreenCapture(job: KmmJob)
}
