/*
 * Posts a parameter map as JSON to a server route for the current identity and resumes a
 * callback-style continuation with the converted reply. Identity data comes from
 * KmmIdentityManager, the body from KmmNetworkManager.convertMapToJson, and the reply text passes
 * through Platform.convertHttpResponse. Both success and failure resume the continuation on the UI
 * thread through Platform.runOnUiThread.
 */
package io.lorralor.sharedmodule.manager

import io.ktor.client.call.body
import io.ktor.client.request.headers
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.Url
import io.ktor.http.contentType
import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.enum_.KmmSystemType
import io.lorralor.sharedmodule.utils.KmmUtility
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.routeCallBody(
    path: String, params: Map<String, Any>?, isAsync: Boolean,
    continuation: Continuation<Any?>) {
    val client = Platform.httpClient()
    try {
        // A slash is inserted between the server URL and path, so path should not start with one.
        val url = Url(KmmIdentityManager.serverUrlStr + "/" + path)

        KmmUtility.printLog("urlstring : $url")
        val myUserId = KmmIdentityManager.getMyUserId()
        // The current user's id is added to the parameters unless the caller already set one
        val requestParams = if (myUserId != null) {
            params?.let {
                // Map values cannot be null, so this only checks that the key is absent and keeps
                // a caller-supplied id. A null params map becomes a map holding just the id, and
                // without a user id params pass through unchanged, possibly null.
                if (it["id"] == null) it + ("id" to myUserId) else it
            } ?: mapOf("id" to myUserId)
        } else params
        KmmUtility.printLog("route call params: $requestParams")

        val userCode = KmmIdentityManager.getUserCode()
        // The project-name header is sent only for the two test system types, even when campaignId
        // is set under any other type.
        val campaignId = when (KmmIdentityManager.systemType) {
            KmmSystemType.APP_TEST_SDK, KmmSystemType.APP_TEST_PATCHER -> KmmIdentityManager.campaignId
            else -> null
        }

        val bodyStr = KmmNetworkManager.convertMapToJson(requestParams)

        val result: String = client.request(url) {
            method = HttpMethod.Post
            headers {
                userCode?.let { append("user-code", it) }
                campaignId?.let { append("project-name", it) }
                append("app-system", Platform.system)
                append("app-version", Platform.version)
                with(KmmIdentityManager) { setToySdkHeaders() }
            }
            // When the conversion returns null, the POST goes out with no body and no JSON content
            // type.
            if (bodyStr != null) {
                contentType(ContentType.Application.Json)
                setBody(bodyStr)
            }
        }.body()
        KmmUtility.printLog("route call result: $result")
        val data = Platform.convertHttpResponse(result)

        Platform.runOnUiThread {
            continuation.resume(data)
        }
    } catch (e: Throwable) {
        e.printStackTrace()
        val errorMsg = e.message?.split(     "\"error\":\"")?.toTypedArray()
        Platform.runOnUiThread {
            // The text after the first "error":" marker is used only if it is longer than five
            // characters, and then its last three characters are dropped to form the failure
            // message. Otherwise the raw message is used, or "Unknown Error" when there is none.
            errorMsg?.takeIf { it.size > 1 && it[1].length > 5 }?.let {
                continuation.resumeWithException(Throwable(it[1].dropLast(3)))
            } ?: kotlin.run {
                e.message?.let { msg ->
                    continuation.resumeWithException(Throwable(msg))
                } ?: kotlin.run {
                    continuation.resumeWithException(Throwable("Unknown Error"))
                }
            }
        }
    }
}
