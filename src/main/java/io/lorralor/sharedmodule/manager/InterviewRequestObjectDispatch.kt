package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.model.KmmInterviewRequest

/**
 * Posts delivery of the interview request to the UI thread.
 */
internal class InterviewRequestObjectDispatch(
    private val callback: (KmmInterviewRequest, Throwable?) -> Unit,
    private val request: KmmInterviewRequest
) : () -> Unit {
    /**
     * Only schedules here; the callback runs later, inside the delivery object handed to Platform.
     */
    override fun invoke() {
        Platform.runOnUiThread(InterviewRequestObjectCallback(callback, request))
    }
}
