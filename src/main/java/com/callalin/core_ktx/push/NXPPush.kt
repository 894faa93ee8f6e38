/*
 * Sends the device's push traffic to the push server and hands back its replies. Every call builds
 * a PushRequest, whose base URL comes from the config's Push server type and whose values always
 * carry an npToken. Every call goes out through the one shared network manager. Registration and
 * the policy calls pass the caller's callback through. The ack, log and upstream reports go
 * through send, which only logs the outcome.
 */
package com.callalin.core_ktx.push

import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.NXPNetworkManager
import com.callalin.core_ktx.core.networking.interfaces.NXPRequest
import com.callalin.core_ktx.core.networking.interfaces.NXPResponse
import com.callalin.core_ktx.core.networking.rpcs.NXPEmptyResponse
import com.callalin.core_ktx.core.networking.rpcs.NXPResponseBase
import com.google.gson.JsonObject

/**
 * The platform's push server (the config's Push URL, plain JSON): the device's registration with its
 * push token, the acks of a received and a tapped push, push logs, a button's upstream message, and
 * the device's push policies. The member is named by the session's npToken.
 */
object NXPPush {
    /**
     * One manager is shared by every request this object sends.
     */
    private val networkManager = NXPNetworkManager()

    fun registerPush(pushToken: String, npToken: String?, callback: NXPNetworkCallback<NXPEmptyResponse>) {
        // npToken is always put into this map, empty when null. PushRequest therefore keeps it and
        // does not fall back to the session's token.
        val values = mapOf(
            "pushToken" to pushToken,
            "npToken" to npToken.orEmpty(),
            "os" to "android",
            "locale" to NXToyCommonPreferenceController.getInstance().locale.orEmpty(),
            "country" to NXToyCommonPreferenceController.getInstance().country.orEmpty()
        )
        // The reply carries no body the caller needs, hence the empty response type.
        networkManager.enqueue(PushRequest("/push/register", values), NXPEmptyResponse::class.java, callback)
    }

    /**
     * The received push is sent back whole under "message". The npToken is added from the session
     * by PushRequest.
     */
    fun sendAck(remotePushMessage: Map<String, Any>) = send("/push/ack", mapOf("message" to remotePushMessage))

    /**
     * Identifies the tapped push by its push id and message id only.
     */
    fun sendClickEventAck(pushId: String, messageId: String) = send("/push/clickAck", mapOf("pushId" to pushId, "messageId" to messageId))

    /**
     * Null entries are dropped because the request values allow no nulls. For example, {a=1,
     * b=null} is sent as {a=1}.
     */
    fun sendPushLog(pushParams: Map<String, Any?>, remotePushMessage: Map<String, Any>) =
        send("/push/log", mapOf("pushLog" to pushParams.filterValues { it != null }, "message" to remotePushMessage))

    /**
     * The button's target url and its info are sent together with the push that carried the
     * button.
     */
    fun sendUpstream(url: String, buttonInfo: Map<String, Any>, remotePushMessage: Map<String, Any>) =
        send("/push/upstream", mapOf("url" to url, "buttonInfo" to buttonInfo, "message" to remotePushMessage))

    /** The policies of the member's device, {"adPolicy", "nightPolicy", "gamePolicies"}. */
    fun getPolicy(callback: NXPNetworkCallback<NXPPushPolicyResponse>) =
        networkManager.enqueue(PushRequest("/push/getPolicy", mapOf()), NXPPushPolicyResponse::class.java, callback)

    /**
     * The policies JSON is passed as given, without checks, next to the device's push token.
     */
    fun setPolicy(pushToken: String, policies: JsonObject, callback: NXPNetworkCallback<NXPEmptyResponse>) =
        networkManager.enqueue(PushRequest("/push/setPolicy", mapOf("pushToken" to pushToken, "policies" to policies)), NXPEmptyResponse::class.java, callback)

    /** A report whose answer nobody waits for: a failure is only logged. */
    private fun send(path: String, values: Map<String, Any>) {
        // Each report gets its own callback that logs success or failure with the path under the
        // Push tag.
        networkManager.enqueue(PushRequest(path, values), NXPEmptyResponse::class.java, object : NXPNetworkCallback<NXPEmptyResponse> {
            override fun onSuccess(response: NXPEmptyResponse) {
                ToyLog.d(Push.PUSH, "$path sent")
            }

            override fun onFailure(nxpError: NXPError) {
                // The error is written out as JSON so its code and text stay in the log.
                ToyLog.e(Push.PUSH, "$path failed: ${nxpError.toJsonString()}")
            }
        })
    }

    /**
     * The path comes from the caller. The base URL is resolved here for each request.
     */
    private class PushRequest(override val path: String, values: Map<String, Any>) : NXPRequest {
        /**
         * Read when each request is built, so it follows the config at that moment.
         */
        override val baseUrl: String = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Push)
        override val pathVariable: List<Pair<String, String>>? = null
        /**
         * A fresh empty map per request, so headers added to one request never leak into another.
         */
        override val headers: MutableMap<String, Any> = mutableMapOf()
        override val additionalHeaders: Map<String, Any>? = null
        /**
         * Adding the pair overwrites any existing key. A map that already holds npToken keeps its
         * value. Otherwise the session's token is used, empty when there is no session. For
         * example, sendAck has none, so the signed-in member's token is added.
         */
        override val requestValues: Map<String, Any> = values + ("npToken" to (values["npToken"] ?: NXToySessionManager.getInstance().session?.nptoken.orEmpty()))
    }

    class NXPPushPolicyResponse : NXPResponseBase(), NXPResponse {
        var policies: JsonObject? = null
    }
}
