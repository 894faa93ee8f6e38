/*
 * Holds one survey completion's participant, user, survey pack, device, finished flag and next
 * section id.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so keys missing from serialized input decode as null or false.
 */
@Serializable
data class KmmSurveyCompletion(
    val campaignParticipant: KmmCampaignParticipant? = null,
    val user: KmmUser? = null,
    val surveyPack: KmmSurveyPack? = null,
    val device: String? = null,
    val isFinished: Boolean = false,
    val nextSectionId: String? = null,
) : KmmParseObject()
