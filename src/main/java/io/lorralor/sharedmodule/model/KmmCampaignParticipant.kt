/*
 * Holds one participant's record within a campaign, linking its user and campaign with status
 * flags, task lists and forum details. Every property has a default, so a partial payload still
 * decodes. Suspension is derived from the status string rather than stored.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/**
 * Absent keys fall back to the constructor defaults, so canSeeProject and isValid default to true.
 */
@Serializable
data class KmmCampaignParticipant(
    val user: KmmUser? = null,
    val screenName: String? = null,
    val campaign: KmmCampaign? = null,
    val status: String? = null,
    val canSeeProject: Boolean = true,
    val announcementChecked: List<String>? = null,
    val surveyCompleted: List<String>? = null,
    val testUserCode: String? = null,
    val isValid: Boolean = true,
    val isPaid: Boolean = false,
    val isInternalTester: Boolean = false,
    val removedFromCampaign: Boolean = false,
    val features: List<String>? = null,
    val tags: List<String>? = null,
    val forumNickName: String? = null,
    val forumEmoji: String? = null,
    val signature: KmmSignature? = null,
    val janusRoomMobileUx: KmmJanusRoom? = null,
    val completedOptionalTasks: List<_CompletedTask>? = null,
    val completedRequiredTasks: List<_CompletedTask>? = null,
    val pin: String? = null,
): KmmParseObject()
{
    /**
     * Has no backing field, so it is not serialized. The match is exact and case-sensitive:
     * "Suspended" or a null status gives false.
     */
    val isSuspended: Boolean
        get() {
            return status == "suspended"
        }
}
