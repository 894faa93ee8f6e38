/*
 * Serializable record tying an optional user, campaign and participant to an expiry, pin and user
 * code.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding accepts input with any field missing.
 */
@Serializable
data class KmmAppTestUserCode(
    val user: KmmUser? = null,
    val campaign: KmmCampaign? = null,
    val participant: KmmCampaignParticipant? = null,
    val expires: Long = 0,
    val pin: String? = null,
    val userCode: String? = null
) : KmmParseObject()
