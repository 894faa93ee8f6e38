/*
 * Chat session between a business and a customer that resolves a campaign name for display and
 * copies chat-tracking fields from a newer copy of itself. Both update methods change this
 * instance in place, pass it to KmmThinkerDataManager.updateChatSessionsWithNewObject and return
 * it.
 */
package io.lorralor.sharedmodule.model

import io.lorralor.sharedmodule.manager.KmmThinkerDataManager
import kotlinx.serialization.Serializable

@Serializable
data class KmmChatSession(
    val business: KmmUser? = null,
    val customer: KmmUser? = null,
    val campaign: KmmCampaign? = null,
    val businessLastCheck: KmmParseDate? = null,
    val customerLastCheck: KmmParseDate? = null,
    var lastChatDate: KmmParseDate? = null,
    var lastChatObject: KmmChatObject? = null,
    val focusGroup: KmmInterviewRequest? = null,
    var lastChatCheck: Map<String, Long>? = null,
    val customers: List<String>? = null,
    val businesses: List<String>? = null,
    val type: String? = null,
    val interviewRequest: KmmInterviewRequest? = null
): KmmParseObject() {
    fun getCampaignName(): String? {
        // Falls back to the interview request's campaign when the own campaign has no name
        if(campaign != null) {
            // Prefers the name embedded in the campaign, otherwise looks up the campaign by
            // objectId through KmmThinkerDataManager.
            val name = campaign.localizedName_2 ?: KmmThinkerDataManager.getCampaign(campaign.objectId)?.localizedName_2
            if(name != null) {
                return name
            }
        }
        val requestCampaign = interviewRequest?.campaign
        return if(requestCampaign != null) {
            requestCampaign.localizedName_2 ?: KmmThinkerDataManager.getCampaign(requestCampaign.objectId)?.localizedName_2
        } else {
            null
        }
    }

    fun updateLastChatCheckOnly(newObject: KmmChatSession?): KmmChatSession {
        if (newObject != null) {
            // A null lastChatCheck on the newer copy keeps the current value.
            this.lastChatCheck = newObject.lastChatCheck ?: this.lastChatCheck
        }

        // Runs even when newObject is null, so the unchanged session is still passed on.
        KmmThinkerDataManager.updateChatSessionsWithNewObject(this)
        return this
    }

    fun updateLastChatObject(newObject: KmmChatSession?): KmmChatSession {
        newObject?.let{
            this.lastChatObject = newObject?.lastChatObject
            this.lastChatDate = newObject?.lastChatDate
            // Unlike updateLastChatCheckOnly, all three fields are overwritten, so null values on
            // the newer copy clear them.
            this.lastChatCheck = newObject.lastChatCheck
        }

        KmmThinkerDataManager.updateChatSessionsWithNewObject(this)
        return this
    }
}
