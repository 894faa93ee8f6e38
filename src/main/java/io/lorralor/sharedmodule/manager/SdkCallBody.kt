/*
 * Posts a typed body to a server endpoint and resumes the continuation with the response decoded
 * as K. Both type parameters are reified because the function is inline, which lets Ktor's setBody
 * and body() see the concrete types. Headers match routeCallBody, except that project-name is sent
 * whenever a campaign id exists.
 */
package io.lorralor.sharedmodule.manager

import io.ktor.client.call.body
import io.ktor.client.request.headers
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.lorralor.sharedmodule.Platform
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineScope

internal suspend inline fun <reified T, reified K> CoroutineScope.sdkCallBody(
    path: String,
    body: T,
    continuation: Continuation<K>) {
    val client = Platform.httpClient()
    try {
        val result: K = client.post {
            // Unlike routeCallBody, no slash is added here, so path must supply its own leading
            // separator.
            url(KmmIdentityManager.serverUrlStr + path)
            val userCode = KmmIdentityManager.getUserCode()
            headers {
                userCode?.let {
                    this.append("user-code", it)
                }
                KmmIdentityManager.campaignId?.let {
                    this.append("project-name", it)
                }
                this.append("app-system", Platform.system)
                this.append("app-version", Platform.version)
                with(KmmIdentityManager) { setToySdkHeaders() }
            }
            contentType(ContentType.Application.Json)
            setBody(body)
        }.body()

        Platform.runOnUiThread {
            continuation.resume(result)
        }
    } catch (e: Throwable) {
        e.printStackTrace()
        val errorMsg = e.message?.split(     "\"error\":\"")?.toTypedArray()
        Platform.runOnUiThread {
            // The error extraction is the same as in routeCallBody: an embedded server error field
            // longer than five characters, minus its last three characters, is preferred over the
            // raw message.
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
