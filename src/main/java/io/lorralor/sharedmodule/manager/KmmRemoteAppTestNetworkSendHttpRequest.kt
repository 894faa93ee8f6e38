package io.lorralor.sharedmodule.manager

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.headers
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.Url
import io.ktor.http.contentType
import io.lorralor.sharedmodule.Platform

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * The request behind KmmRemoteAppTestNetwork.sendHttpRequest. It runs in a fresh scope not tied to
 * the caller, so cancelling the caller doesn't stop it. The result is always resumed on the UI
 * thread.
 */
internal fun sendHttpRequestCall(path: String, params: Map<String, Any?>?, token: String? = null, client : HttpClient, continuation: Continuation<String>) {
        CoroutineScope(Dispatchers.Default).launch {
            try {
                val urlString = "${KmmIdentityManager.serverUrlStr}/$path"
                val url = Url(urlString)
                println("urlString : $url")
                // long string values are left out of the log
                println("sendHttpRequest params: ${if(params==null) params else params.filter {
                    if(it.value is String) { (it.value as String).length < 100 } else true
                }}")
                // An explicit token takes precedence over the stored user code. If both are null,
                // no usercode header is sent.
                val userCode = token ?: KmmIdentityManager.getUserCode()
                val json = KmmNetworkManager.convertMapToJson(params)

                val response = client.post(url) {
                    headers {
                        userCode?.let { append("usercode", it) }
                    }
                    // the body is only sent when there is something in it
                    json?.takeIf { it.isNotEmpty() }?.let {
                        contentType(ContentType.Application.Json)
                        setBody(it)
                    }
                }.body<String>()
                println("route call result : $response")
                Platform.runOnUiThread { continuation.resume(response) }
            } catch (error: Throwable) {
                print(error)
                error.printStackTrace()
                // A message like {"error":"not found"} is rethrown as Throwable("not found").
                // Without that pattern, the original error is rethrown.
                val errorParts = error.message?.split("\"error\":\"")?.toTypedArray()
                Platform.runOnUiThread {
                    val serverError = errorParts?.getOrNull(1)?.substringBefore("\"")
                    continuation.resumeWithException(if (serverError != null) Throwable(serverError) else error)
                    cancel()
                }
            }
        }
    }
