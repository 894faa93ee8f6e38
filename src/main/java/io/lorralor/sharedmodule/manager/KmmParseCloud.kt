/*
 * Turns most cloud functions into one parseCloudKMM call whose result is decoded with
 * KmmNetworkManager.json into a model class. The suspend functions without a callback let network
 * and decoding errors reach their caller. The three callback functions catch every Throwable, log
 * it with printError and pass null with the error. Before calling back, users are added to
 * KmmThinkerDataManager and an interview question is built into KmmSurveyDataManager. The
 * parameter helpers drop null values for callers that build maps.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.enum_.KmmParseResponseType
import io.lorralor.sharedmodule.model.KmmCampaignParticipant
import io.lorralor.sharedmodule.model.KmmMobileUXTaskComplete
import io.lorralor.sharedmodule.model.KmmQuestion
import io.lorralor.sharedmodule.model.KmmSurveyCompletion
import io.lorralor.sharedmodule.model.KmmUser
import io.lorralor.sharedmodule.utils.KmmUtility
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.launch
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement

/**
 * The Parse Server cloud functions of the APP system type (KmmNetworkManager.parseCloudKMM), with
 * their parameter helpers.
 */
object KmmParseCloud {
    /**
     * validApplication defaults to true, so a reply that lacks it, and applicationPreCheck's
     * fallback for a missing result, both count as valid.
     */
    @Serializable data class _ApplicationPreCheck(val validApplication: Boolean = true)
    class _NEXONCashTransactions
    class _NEXONCashBalance

    fun printError(error: Throwable) {
        KmmUtility.printLog("KmmParseCloud error: ${error.message}")
    }

    /**
     * A null map gives an empty one, and null values are dropped: a to 1 with b to null gives just
     * a to 1.
     */
    fun notNullParams(params: Map<String, Any?>?): Map<String, Any> = filterNotNullValues(params ?: emptyMap())

    fun <K, V : Any> filterNotNullValues(map: Map<K, V?>): Map<K, V> =
        map.mapNotNull { (key, value) -> value?.let { key to it } }.toMap()

    /**
     * mapOf keeps the last of any duplicate keys before nulls are dropped, so k to 1 followed by k
     * to null leaves nothing.
     */
    fun <K, V : Any> mapOfNotNull(vararg pairs: Pair<K, V?>): Map<K, V> = filterNotNullValues(mapOf(*pairs))

    /**
     * Null when the result is missing or is not an object.
     */
    private suspend fun callObject(name: String, params: Map<String, Any?>): JsonObject? =
        KmmNetworkManager.parseCloudKMM(name, params, KmmParseResponseType.JSON_OBJECT) as? JsonObject

    /**
     * Null gives null; an element that does not fit T makes decodeFromJsonElement throw.
     */
    private inline fun <reified T> decode(element: JsonElement?): T? = element?.let { KmmNetworkManager.json.decodeFromJsonElement<T>(it) }

    /**
     * The users found are kept as chat users of KmmThinkerDataManager; the callback runs on the
     * UI thread.
     */
    suspend fun getUsersWithObjectIds(params: Map<String, Any?>, callback: (List<KmmUser>?, Throwable?) -> Unit) {
        try {
            // A result that is not an array leaves users null, which is still passed on with no
            // error.
            val users = decode<List<KmmUser>>(KmmNetworkManager.parseCloudKMM("getUsersWithObjectIds", params, KmmParseResponseType.JSON_ARRAY) as? JsonArray)
            KmmThinkerDataManager.addChatUsers(users)
            Platform.runOnUiThread { callback(users, null) }
        } catch (e: Throwable) {
            printError(e)
            Platform.runOnUiThread { callback(null, e) }
        }
    }

    /**
     * Loads the participant with its project details into KmmThinkerDataManager.
     */
    suspend fun getCampaignParticipantObject(participantId: String, callback: (KmmCampaignParticipant?, Throwable?) -> Unit) {
        try {
            // An exception in the launched block cannot reach the outer try, so it goes with the
            // continuation to CampaignParticipantFailureCallback on the UI thread.
            val participant = suspendCoroutine { continuation ->
                KmmNetworkManager.scope.launch {
                    try {
                        getCampaignParticipantWithProjectDetails(participantId, continuation).invoke(this)
                    } catch (e: Throwable) {
                        Platform.runOnUiThread(CampaignParticipantFailureCallback(continuation, e))
                    }
                }
            }
            // Unlike the other callback methods, this callback is called directly in the caller's
            // coroutine rather than posted to the UI thread.
            callback(participant, null)
        } catch (e: Throwable) {
            printError(e)
            callback(null, e)
        }
    }

    suspend fun requestBYOUAccountVerificationCode(email: String) {
        KmmNetworkManager.parseCloudKMM("requestBYOUAccountVerificationCode", mapOf("email" to email), KmmParseResponseType.NONE)
    }

    suspend fun validateBYOUAccountVerificationCode(email: String, code: String): KmmBYOUManager.EmailCodeVerificationResponse? =
        decode(callObject("validateBYOUAccountVerificationCode", mapOf("email" to email, "code" to code)))

    suspend fun getSurveyPackCompletionObjectWithParticipant(surveyPackId: String?, participantId: String): KmmSurveyCompletion? =
        decode(callObject("getSurveyPackCompletionObjectWithParticipant", mapOf("surveyPackId" to surveyPackId, "participantId" to participantId)))

    /**
     * The question is laid out in KmmSurveyDataManager, the way a survey section's are.
     */
    suspend fun getSingleInterviewQuestion(params: Map<String, Any?>, callback: (KmmQuestion?, Throwable?) -> Unit) {
        try {
            val result = callObject("getSingleInterviewQuestion", params)
            // Decoding comes first, so a reply that fails to decode is never laid out; a null
            // result skips the layout and reports null.
            val question = decode<KmmQuestion>(result)
            result?.let { KmmSurveyDataManager.buildDataObjectsFromPayload(JsonArray(listOf(it)), null) }
            Platform.runOnUiThread { callback(question, null) }
        } catch (e: Throwable) {
            printError(e)
            Platform.runOnUiThread { callback(null, e) }
        }
    }

    suspend fun applicationPreCheck(gigId: String): _ApplicationPreCheck =
        decode(callObject("applicationPreCheck", mapOf("campaignGigId" to gigId))) ?: _ApplicationPreCheck()

    suspend fun MobileUxTaskCompletion(
        mobileUxId: String,
        mobileUxTaskId: String,
        participantId: String,
        sId: String,
        startTime: Long,
        endTime: Long,
        isTaskCompletion: Boolean
    ): KmmMobileUXTaskComplete? = decode(callObject("MobileUxTaskCompletion", mapOf(
        "mobileUxId" to mobileUxId,
        "mobileUxTaskId" to mobileUxTaskId,
        "participantId" to participantId,
        "sId" to sId,
        "startTime" to startTime,
        "endTime" to endTime,
        "isTaskCompletion" to isTaskCompletion
    )))

    suspend fun MobileUxCompletion(mobileUxId: String, participantId: String, sIdArr: List<String>): KmmMobileUXTaskComplete? =
        decode(callObject("MobileUxCompletion", mapOf("mobileUxId" to mobileUxId, "participantId" to participantId, "sIdArr" to sIdArr)))
}
