package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.model.KmmCampaign

/**
 * Posts delivery of the campaign to the UI thread.
 */
internal class SingleProjectDispatch(
    private val callback: (KmmCampaign, Throwable?) -> Unit,
    private val campaign: KmmCampaign
) : () -> Unit {
    /**
     * Only schedules; the campaign reaches the callback through the delivery object.
     */
    override fun invoke() {
        Platform.runOnUiThread(SingleProjectDelivery(callback, campaign))
    }
}
