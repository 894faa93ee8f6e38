package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.KmmCampaign

/**
 * Passes the campaign to the callback without an error.
 */
internal class SingleProjectDelivery(
    private val callback: (KmmCampaign, Throwable?) -> Unit,
    private val campaign: KmmCampaign
) : () -> Unit {
    /**
     * A null error marks success; this runs on whichever thread invokes this object.
     */
    override fun invoke() {
        callback(campaign, null)
    }
}
