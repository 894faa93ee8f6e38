/*
 * Serializable record holding an invitation URL, gig and user, each null when absent from input.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class KmmSharedTask(
    val invitationURL: String? = null,
    val gig: KmmCampaignGig? = null,
    val user: KmmUser? = null
) : KmmParseObject()
