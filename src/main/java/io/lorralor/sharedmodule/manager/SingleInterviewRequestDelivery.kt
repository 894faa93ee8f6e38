package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.KmmCampaignParticipant
import io.lorralor.sharedmodule.model.KmmInterviewRequest
import kotlin.jvm.internal.Ref

/**
 * Passes the current participant and interview request to the callback without an error.
 */
internal class SingleInterviewRequestDelivery(
    private val callback: (KmmCampaignParticipant?, KmmInterviewRequest?, Throwable?) -> Unit,
    private val participant: Ref.ObjectRef<KmmCampaignParticipant?>,
    private val request: Ref.ObjectRef<KmmInterviewRequest?>
) : () -> Unit {
    /**
     * Reads element at call time, so writes to either ref after construction are seen; either
     * value may be null.
     */
    override fun invoke() {
        callback(participant.element, request.element, null)
    }
}
