/*
 * Serializable record holding optional user, campaign, gig and participant references, a device
 * type string and a qualification flag.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding tolerates input that omits any field.
 */
@Serializable
data class KmmTaskApplication(
    val isQualified: Boolean = false,
    val user: KmmUser? = null,
    val campaign: KmmCampaign? = null,
    val deviceType: String? = null,
    val campaignGig: KmmCampaignGig? = null,
    val campaignParticipant: KmmCampaignParticipant? = null
) : KmmParseObject()
