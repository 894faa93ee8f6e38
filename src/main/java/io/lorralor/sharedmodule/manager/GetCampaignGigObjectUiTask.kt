/*
 * Delivers the stored campaign gig to its callback via Platform.runOnUiThread, with the error
 * argument always null.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.model.KmmCampaignGig

internal class GetCampaignGigObjectUiTask(private val callback: (gig: KmmCampaignGig, error: Throwable?) -> Unit, private val gig: KmmCampaignGig) : () -> Unit {

    override fun invoke() {
        Platform.runOnUiThread { callback(gig, null) }
    }
}
