/*
 * Serializable parse object for invite settings; moderators, creator and invited participant all
 * default to null.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class KmmInviteSetting(
    val moderators: List<String>? = null,
    val creator: KmmUser? = null,
    val invitedParticipant: KmmCampaignParticipant? = null
) : KmmParseObject()
