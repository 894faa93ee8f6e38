/*
 * Holds one interview request, from session, times and both user sides through focus-group lists,
 * compensation, archive data and accept deadline, as a data class extending KmmParseObject. Its
 * generated equals, hashCode and copy cover every constructor property, so two requests are equal
 * only when all fields match. Only interviewSessionStatus is a var. Changing it changes the hash
 * code, so don't mutate an instance held as a key in a hash-based set or map; other fields change
 * only through copy().
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/**
 * The plugin generates a serializer for the constructor properties. Each property has a default,
 * so input missing any field still decodes, taking null, false, zero, true for viaJanus or 30 for
 * interviewDuration.
 */
@Serializable
data class KmmInterviewRequest(
        val interviewSession: KmmInterviewSession? = null,
        val startTime: KmmParseDate? = null,
        val endTime: KmmParseDate? = null,
        val business: KmmUser? = null,
        val customer: KmmUser? = null,
        var interviewSessionStatus: String? = null,
        val payRate: Float = 0f,
        val customerRate: Float = 0f,
        val businessChatCheck: KmmParseDate? = null,
        val customerChatCheck: KmmParseDate? = null,
        val isArchived: Boolean = false,
        val status: String? = null,
        val interviewType: String? = null,
        val customerIsRated: Boolean = false,
        val businessIsRated: Boolean = false,
        val instruction: String? = null,
        val campaign: KmmCampaign? = null,
        val focusGroupName: String? = null,
        val participantsGivenRating: List<String>? = null,
        val participants: List<String>? = null,
        val participantsStatus: Map<String, String>? = null,
        val customers: List<String>? = null,
        val businesses: List<String>? = null,
        val focusGroupLength: Int = 0,
        val memo: String? = null,
        val ratedParticipants: List<String>? = null,
        val inviteSetting: KmmInviteSetting? = null,
        val campaignParticipant: KmmCampaignParticipant? = null,
        val isManualSchedule: Boolean = false,
        val viaJanus: Boolean = true,
        val tags:List<String>? = null,
        val compensationDetail: _InterviewCompensation? = null,
        val interviewDuration:Int = 30,
        val appScreenOrientation: String? = null,
        val noShowUserIds: List<String>? = null,
        val janusArchive: KmmJanusArchive? = null,
        val useExtensionForWebSharing: Boolean = false,
        val moderators: List<String>? = null,
        val observers: List<String>? = null,
        val interpreters: List<String>? = null,
        val actionBy: String? = null,
        val deviceType: String? = null,
        val screenShareType: String? = null,
        val consentedParticipants: List<String>? = null,
        val acceptDeadline: KmmParseDate? = null,
        val enableAcceptDeadline: Boolean = false,
        val isPrescreen: Boolean = false
): KmmParseObject()
