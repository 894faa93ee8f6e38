/*
 * Calls the callback directly on the invoking thread with the stored interview request and a null
 * error.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.KmmInterviewRequest

internal class InterviewRequestObjectCallback(private val callback: (request: KmmInterviewRequest, error: Throwable?) -> Unit, private val request: KmmInterviewRequest) : () -> Unit {

    override fun invoke() {
        callback(request, null)
    }
}
