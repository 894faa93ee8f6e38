/*
 * Passes the gig map to the callback via Platform.runOnUiThread with a null error.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.model.KmmCampaignGig

internal class FindGigsUiTask(private val callback: (gigs: Map<String, List<KmmCampaignGig>>?, error: Throwable?) -> Unit, private val gigs: MutableMap<String, MutableList<KmmCampaignGig>>?) : () -> Unit {

    override fun invoke() {
        // The callback receives the same mutable map instance typed as a read-only Map, and a null
        // map is passed on unchanged.
        Platform.runOnUiThread { callback(gigs, null) }
    }
}
