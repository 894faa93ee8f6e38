/*
 * Returns a suspend block that does nothing until it is launched in a CoroutineScope. The block
 * calls the cloud function with the campaignId and casts the reply to JsonObject, so any other
 * type throws ClassCastException. It stores each entry as a participant detail before the
 * unfetched-users step.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.enum_.KmmParseResponseType
import io.lorralor.sharedmodule.model.KmmCampaignParticipant
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.JsonObject
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

// Fetches the participant details for the campaign and resumes the continuation on the UI thread
internal fun getCampaignParticipantWithProjectDetails(campaignId: String, continuation: Continuation<KmmCampaignParticipant?>): suspend CoroutineScope.() -> Unit = {

    val participantObject = KmmNetworkManager.parseCloudKMM("getCampaignParticipantWithProjectDetails", mapOf("campaignId" to campaignId), KmmParseResponseType.JSON_OBJECT) as JsonObject

    participantObject.entries.forEach { json ->
        KmmThinkerDataManager.addParticipantDetail(json.key, json.value)
    }

    KmmThinkerDataManager.getUnFetchedUsersFromProjectsItems(null) {

        // This runs in the unfetched-users lambda, after the details above were stored, and a
        // missing participant resumes the continuation with null.
        val participant = KmmThinkerDataManager.getParticipantWithCampaignId(campaignId)

        Platform.runOnUiThread {
            continuation.resume(participant)
        }
    }
}
