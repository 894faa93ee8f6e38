package io.lorralor.sharedmodule.manager

import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.Url
import io.ktor.http.contentType
import io.lorralor.sharedmodule.Platform
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

// Posts the params as JSON and resumes the continuation with the response text, or null on any failure.
suspend inline fun simpleHttpRequest(url: String, params: Map<String, Any>, continuation: Continuation<String?>) {
  val httpClient = Platform.httpClient()
  // URL parsing, JSON conversion, network and body-read errors all resume with null, so the caller
  // never sees an exception.
  try {
    val requestUrl = Url(url)
    val json = KmmNetworkManager.convertMapToJson(params)
    val body = httpClient.post(requestUrl) {
      contentType(ContentType.Application.Json)
      setBody(json)
    }.call.body<String>()
    continuation.resume(body)
  } catch (e: Throwable) {
    // Catching Throwable means coroutine cancellation also resumes with null.
    continuation.resume(null)
  }
}
