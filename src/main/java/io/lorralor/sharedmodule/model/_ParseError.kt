/*
 * Holds an error code and message plus user, participant and campaign context, read from shared
 * managers when the object is built; setParams then records a function name and its arguments as
 * JSON.
 */
package io.lorralor.sharedmodule.model

import io.lorralor.sharedmodule.manager.KmmIdentityManager
import io.lorralor.sharedmodule.manager.KmmNetworkManager
import io.lorralor.sharedmodule.manager.KmmRemoteAppTestDataManager
import io.lorralor.sharedmodule.manager.KmmThinkerDataManager
import kotlinx.serialization.Serializable

@Serializable
data class _ParseError(
    val code: Int = 200,
    val error: String? = null
) {
    var userId: String? = null;
    var screenName: String? = null;
    var participantId: String? = null;
    var participantName: String? = null;
    var campaignId: String? = null;
    var campaignName: String? = null;

    var params: String? = null;
    var functionName: String? = null;

    // Fills in the current user, participant and campaign context
    init {
        val identityManager = KmmIdentityManager;
        userId = identityManager.userId;
        screenName = identityManager.unHashedScreenName;
        participantId = identityManager.participant?.objectId;
        participantName = KmmRemoteAppTestDataManager.loginData?.screenName;

        val _campaignId = identityManager.campaignId;
        if(_campaignId != null) {
            campaignId = _campaignId;
            // The campaign name comes from login data rather than the identity manager, so it can
            // be null even when campaignId is set.
            campaignName = KmmRemoteAppTestDataManager.loginData?.campaignName;
        } else {
            // Runs only when the identity manager has no campaign id, and depends on participantId
            // being assigned above.
            val campaign = KmmThinkerDataManager.getCampaignObject(participantId);
            if(campaign != null) {
                campaignId = campaign.objectId;
                campaignName = campaign.localizedName_2;
            }
        }
    }

    /**
     * The range 0..30 is inclusive, so a 40-character string keeps its first 31 characters and
     * gains "... [truncated]", while non-string values pass through unchanged.
     */
    fun setParams(functionName: String?, params: Map<String, Any>?) {
        this.functionName = functionName;
        // Long string values are shortened before being stored as JSON
        val _params = params?.mapValues { (_, value) ->
            if(value is String && value.length > 30) {
                "${value.substring(0..30)}... [truncated]"
            } else value;
        }

        // A null conversion result sets params to null, replacing any earlier value.
        val json = KmmNetworkManager.convertMapToJson(_params)?.toString();
        this.params = json;
    }
}
