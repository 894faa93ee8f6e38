/*
 * Reports the completion of a single mobile UX task, or of a whole mobile UX, and returns the
 * decoded reply. Each call branches on KmmIdentityManager.systemType. The APP type calls
 * KmmParseCloud directly. Any other type sends a named HTTP request through
 * KmmRemoteAppTestNetwork and decodes the response text with the shared KmmNetworkManager json
 * instance.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.enum_.KmmSystemType
import io.lorralor.sharedmodule.model.KmmMobileUX
import io.lorralor.sharedmodule.model.KmmMobileUXTaskComplete
import kotlinx.serialization.decodeFromString

object KmmMobileUXManager {

    /**
     * Compares counts only, not which ids match, and treats a null object or list as zero. For
     * example, 3 tasks with 3 completed ids gives true, and so do both being null.
     */
    fun didCompletedAllMobileUXTasks(
        mobileUX: KmmMobileUX?,
        completion: KmmMobileUXTaskComplete?
    ): Boolean {
        return (mobileUX?.tasks?.size ?: 0) == (completion?.completedTaskIds?.size ?: 0)
    }

    suspend fun mobileUXTaskCompletion(
        mobileUxId: String,
        mobileUxTaskId: String,
        participantId: String,
        sId: String,
        startTime: Long = 0,
        endTime: Long = 0,
        isTaskCompletion: Boolean = false,
        userCode: String
    ): KmmMobileUXTaskComplete? {
        return when (KmmIdentityManager.systemType) {
            // The APP path hands the arguments straight to the cloud call and returns whatever it
            // gives back.
            KmmSystemType.APP -> {
                KmmParseCloud.MobileUxTaskCompletion(
                    mobileUxId,
                    mobileUxTaskId,
                    participantId,
                    sId,
                    startTime,
                    endTime,
                    isTaskCompletion
                )
            }
            else -> {
                val json = KmmNetworkManager.json
                // The request name and parameter keys are what the remote side receives; the map
                // passes through KmmParseCloud.notNullParams before sending.
                val data = KmmRemoteAppTestNetwork.sendHttpRequest(
                    "MobileUxTaskCompletion", KmmParseCloud.notNullParams(
                        mapOf(
                            Pair("mobileUxId", mobileUxId),
                            Pair("mobileUxTaskId", mobileUxTaskId),
                            Pair("participantId", participantId),
                            Pair("sId", sId),
                            Pair("startTime", startTime),
                            Pair("endTime", endTime),
                            Pair("isTaskCompletion", isTaskCompletion)
                        )
                    ),
                )

                // decodeFromString throws if the text does not match KmmMobileUXTaskComplete, so
                // this path either returns a value or fails.
                return json.decodeFromString<KmmMobileUXTaskComplete>(data)

            }
        }

    }

    suspend fun mobileUxCompletion(
        mobileUxId: String,
        participantId: String,
        sIdArr: List<String>,
        userCode: String
    ): KmmMobileUXTaskComplete? {
        return when (KmmIdentityManager.systemType) {
            KmmSystemType.APP -> {
                KmmParseCloud.MobileUxCompletion(
                    mobileUxId,
                    participantId,
                    sIdArr
                )
            }
            else -> {
                val json = KmmNetworkManager.json
                // Same non-APP path as the single-task call above, sending the id list under
                // sIdArr.
                val data = KmmRemoteAppTestNetwork.sendHttpRequest(
                    "MobileUxCompletion",
                    KmmParseCloud.notNullParams(
                        mapOf(
                            Pair("mobileUxId", mobileUxId),
                            Pair("participantId", participantId),
                            Pair("sIdArr", sIdArr)
                        )
                    ),
                )

                json
                    .decodeFromString<KmmMobileUXTaskComplete>(data)
            }
        }
    }

}
