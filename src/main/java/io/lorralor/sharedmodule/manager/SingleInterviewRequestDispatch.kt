/*
 * When invoked, hands the participant and interview request to the callback on the UI thread, with
 * a null error.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.model.KmmCampaignParticipant
import io.lorralor.sharedmodule.model.KmmInterviewRequest
import kotlin.jvm.internal.Ref

/**
 * Posts delivery of the participant and interview request to the UI thread.
 */
internal class SingleInterviewRequestDispatch(
    private val callback: (KmmCampaignParticipant?, KmmInterviewRequest?, Throwable?) -> Unit,
    private val participant: Ref.ObjectRef<KmmCampaignParticipant?>,
    private val request: Ref.ObjectRef<KmmInterviewRequest?>
) : () -> Unit {
    override fun invoke() {
        // The Ref holders themselves are passed on, so the callback gets whatever their elements
        // hold when the delivery runs on the UI thread, not what they held at this call.
        Platform.runOnUiThread(SingleInterviewRequestDelivery(callback, participant, request))
    }
}
