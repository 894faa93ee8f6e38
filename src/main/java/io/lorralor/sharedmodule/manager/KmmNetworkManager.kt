package io.lorralor.sharedmodule.manager

import io.ktor.client.plugins.expectSuccess
import io.ktor.client.request.headers
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.enum_.KmmParseResponseType
import io.lorralor.sharedmodule.model._ParseError
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject

/**
 * The shared network setup: the JSON codec, the scope requests run in, the SDK and route calls
 * (SdkCallBody.kt, RouteCallBody.kt) and Parse Server cloud functions (systemType APP).
 */
object KmmNetworkManager {
    val json = Json { ignoreUnknownKeys = true; isLenient = true; coerceInputValues = true }

    val scope = CoroutineScope(Job() + Dispatchers.Default)

    /**
     * Calls the cloud function [name]: POST {server}/functions/{name} with the application's Parse
     * keys and session token. Returns the reply's "result" in the form [responseType] names (null
     * for NONE). An error reply is thrown with its body ({"code":n,"error":"..."}) as the message;
     * an invalid session token (code 209) is reported to the session token callback first.
     */
    suspend fun parseCloudKMM(name: String, params: Map<String, Any?>?, responseType: KmmParseResponseType): Any? {
        val response = Platform.httpClient().post(KmmIdentityManager.serverUrlStr + "/functions/" + name) {
            expectSuccess = false
            headers {
                KmmIdentityManager.applicationId?.let { append("X-Parse-Application-Id", it) }
                KmmIdentityManager.restAPIKey?.let { append("X-Parse-REST-API-Key", it) }
                KmmIdentityManager.clientKey?.let { append("X-Parse-Client-Key", it) }
                KmmIdentityManager.sessionToken?.let { append("X-Parse-Session-Token", it) }
            }
            contentType(ContentType.Application.Json)
            setBody(convertMapToJson(params) ?: JsonObject(emptyMap()))
        }
        val text = response.bodyAsText()
        if (!response.status.isSuccess()) {
            val code = runCatching { json.decodeFromString<_ParseError>(text).code }.getOrNull()
            if (code == 209) KmmIdentityManager.sessionTokenCallback?.let { Platform.runOnUiThread(it) }
            throw Throwable(text)
        }
        val result = json.parseToJsonElement(text).jsonObject["result"]
        return when (responseType) {
            KmmParseResponseType.JSON_OBJECT -> result as? JsonObject
            KmmParseResponseType.JSON_ARRAY -> result as? JsonArray
            KmmParseResponseType.STRING -> (result as? JsonPrimitive)?.takeIf { it.isString }?.content
            KmmParseResponseType.NONE -> null
        }
    }

    internal suspend inline fun <reified K> sdkCall(path: String, body: Map<String, Any?>?): K = sdkCall(path, convertMapToJson(body))

    internal suspend inline fun <reified K> sdkCall(path: String, body: JsonObject?): K = suspendCoroutine { continuation ->
        scope.launch { sdkCallBody(path, body, continuation) }
    }

    suspend fun routeCall(path: String, params: Map<String, Any>?, isAsync: Boolean): Any? = suspendCoroutine { continuation ->
        scope.launch { routeCallBody(path, params, isAsync, continuation) }
    }

    /**
     * Null stays null. Values become JSON: elements as they are, strings, numbers, booleans, enums
     * by name, maps and lists in depth, anything else as its text.
     */
    fun convertMapToJson(map: Map<String, Any?>?): JsonObject? = map?.let { JsonObject(it.mapValues { (_, value) -> toJsonElement(value) }) }

    private fun toJsonElement(value: Any?): JsonElement = when (value) {
        null -> JsonNull
        is JsonElement -> value
        is String -> JsonPrimitive(value)
        is Number -> JsonPrimitive(value)
        is Boolean -> JsonPrimitive(value)
        is Enum<*> -> JsonPrimitive(value.name)
        is Map<*, *> -> JsonObject(value.entries.associate { (k, v) -> k.toString() to toJsonElement(v) })
        is Iterable<*> -> JsonArray(value.map { toJsonElement(it) })
        is Array<*> -> JsonArray(value.map { toJsonElement(it) })
        else -> JsonPrimitive(value.toString())
    }
}
