/*
 * Holds one gig record that links a campaign, user and survey pack with text fields, visibility
 * flags and start and end dates, and is serializable with kotlinx.serialization.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding data that lacks any key still succeeds, giving a
 * visible, undeleted, non-internal gig with nulls elsewhere.
 */
@Serializable
data class KmmCampaignGig(
    val campaign: KmmCampaign? = null,
    val user: KmmUser? = null,
    val isVisible: Boolean = true,
    val isDeleted: Boolean = false,
    val isInternal: Boolean = false,
    val mobileDeviceType: String? = null,
    val surveyPack: KmmSurveyPack? = null,
    val gigDesc: String? = null,
    val title: String? = null,
    val recruitType: String? = null,
    val internalGigTargetUsers: List<String>? = null,
    val startAvailable: KmmParseDate? = null,
    val endDate: KmmParseDate? = null,
    val targetDevice: String? = null,
): KmmParseObject()
