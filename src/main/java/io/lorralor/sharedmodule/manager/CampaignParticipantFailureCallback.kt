/*
 * Invoking it resumes the participant continuation with resumeWithException, so the suspended
 * caller throws the stored error on whatever thread invokes it.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.KmmCampaignParticipant
import kotlin.coroutines.Continuation
import kotlin.coroutines.resumeWithException

internal class CampaignParticipantFailureCallback(private val continuation: Continuation<KmmCampaignParticipant?>, private val error: Throwable) : () -> Unit {

    override fun invoke() {
        continuation.resumeWithException(error)
    }
}
