/*
 * Turns an NXPRequest description into an OkHttp Call. asOKHttpCall joins baseUrl, path and, for
 * methods without a body, the query string from assembledParameters; for methods that need a body
 * it attaches getRequestBody's bytes. combineHeaders then merges extra, session and game identity
 * headers into the request's headers map and copies them onto the builder. The Call is logged and
 * returned without being sent.
 */
package com.callalin.core_ktx.core.networking.interfaces

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.NXPOkHttp
import com.callalin.core_ktx.core.networking.rpcs.NXPRequestConstraint.APPLICATION_JSON_HEADER_VALUE
import com.callalin.core_ktx.core.networking.rpcs.NXPRequestConstraint.CHANNEL_ID_HEADER_FIELD_NAME
import com.callalin.core_ktx.core.networking.rpcs.NXPRequestConstraint.CONTENT_TYPE_HEADER_FIELD_NAME
import com.callalin.core_ktx.core.networking.rpcs.NXPRequestConstraint.GCID_HEADER_FIELD_NAME
import com.callalin.core_ktx.core.networking.rpcs.NXPRequestConstraint.GID_HEADER_FIELD_NAME
import com.callalin.core_ktx.core.networking.rpcs.NXPRequestConstraint.GSID_HEADER_FIELD_NAME
import com.callalin.core_ktx.core.networking.rpcs.NXPRequestConstraint.GUID_HEADER_FIELD_NAME
import com.callalin.core_ktx.core.networking.rpcs.NXPRequestConstraint.USER_AGENT_FIELD_NAME
import com.callalin.core_ktx.core.networking.rpcs.NXPRequestConstraint.WORLD_ID_HEADER_FIELD_NAME
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.games.GameIdentifiers
import com.callalin.platform.games.Games
import okhttp3.Call
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.internal.http.HttpMethod
import java.net.URLEncoder

/**
 * A request of the Kotlin request layer: the server (baseUrl) and path, the method, the headers
 * (the request's own; additionalHeaders are merged in as it goes out) and the values, which travel
 * as the JSON body, or in the query string for a method without a body. contentType is the body's.
 */
interface NXPRequest {
    val baseUrl: String
    val path: String
    /**
     * Pairs that assembledPaths renders as alternating path segments.
     */
    val pathVariable: List<Pair<String, String>>?
    val headers: MutableMap<String, Any>
    val additionalHeaders: Map<String, Any>?
    val httpMethod: NXPHttpMethod
        get() = NXPHttpMethod.POST
    val requestValues: Map<String, Any>?
    val contentType: String
        get() = APPLICATION_JSON_HEADER_VALUE
}

fun NXPRequest.asOKHttpCall(): Call {
    // Nothing is inserted between the parts, so path must carry its own leading slash; the query
    // string is empty for methods that take a body.
    val url = baseUrl + path + assembledParameters()
    val requestCall = Request.Builder()
        .url(url)
        .method(httpMethod.name, if (HttpMethod.requiresRequestBody(httpMethod.name)) (getRequestBody() ?: ByteArray(0)).toRequestBody() else null)
        .apply { combineHeaders(this@asOKHttpCall) }
        .build()
        .run(NXPOkHttp.client::newCall)

    // Built after combineHeaders has run, so the logged headers include the merged ones; the body
    // is logged only for POST, as the unencrypted values.
    val log = "### ${this::class.simpleName} : \n" +
        "$httpMethod $url\n" +
        "header:${NXPJsonUtil.toJsonString(headers)}\n" +
        (if (httpMethod == NXPHttpMethod.POST) "body: ${NXPJsonUtil.toJsonString(requestValues)}" else "")

    ToyLog.dd(log)
    return requestCall
}

/**
 * Every write lands in the request's own headers map, so those entries stay there after the Call
 * is built.
 */
private fun Request.Builder.combineHeaders(nxpRequest: NXPRequest) {
    with(nxpRequest) {
        // additionalHeaders go in first, so the fixed headers written below win when a key is
        // shared.
        additionalHeaders?.let { headers.putAll(it) }

        headers[CONTENT_TYPE_HEADER_FIELD_NAME] = contentType

        // Session and game identifiers are read on every call, so the headers reflect their state
        // when the Call is built.
        val identifiers = Games.getInstance() as GameIdentifiers
        val authRequestCredential: NXPAuthRequestCredential = NXToySessionManager.getInstance().authRequestCredential

        headers[GID_HEADER_FIELD_NAME] = NXPApplicationConfigManager.getInstance().serviceId
        // Missing identifiers are sent as empty-string headers rather than left out.
        headers[GUID_HEADER_FIELD_NAME] = authRequestCredential.guid ?: ""
        headers[GSID_HEADER_FIELD_NAME] = identifiers.nxcmdServerID ?: ""
        headers[GCID_HEADER_FIELD_NAME] = identifiers.characterID ?: ""
        headers[WORLD_ID_HEADER_FIELD_NAME] = identifiers.worldID ?: ""
        headers[CHANNEL_ID_HEADER_FIELD_NAME] = identifiers.channelID ?: ""

        headers[USER_AGENT_FIELD_NAME] = NXToyCommonPreferenceController.getInstance().userAgent + " okhttp/4.10.0"

        // Values are sent through toString; the map holds each key once, so each name goes out
        // once on the fresh builder.
        headers.forEach {
            this@combineHeaders.addHeader(it.key, it.value.toString())
        }
    }
}

/**
 * Returns null when there are no values. An NXPEncryptable request passes the raw map to its own
 * encryptData; any other request sends the map as JSON encoded in UTF-8.
 */
fun NXPRequest.getRequestBody(): ByteArray? {
    return requestValues?.let { requestValues ->
        if (this is NXPEncryptable) {
            encryptData(requestValues)
        } else {
            NXPJsonUtil.toJsonString(requestValues)!!.toByteArray()
        }
    }
}

/**
 * Joins the pairs with no leading or trailing slash; for example, [(user, 7), (item, 3)] gives
 * user/7/item/3, and a null or empty list gives an empty string.
 */
fun NXPRequest.assembledPaths(): String {
    var requestPath = ""
    pathVariable?.let { pathVariable ->
        pathVariable.forEachIndexed { index, pair ->
            if (index != (pathVariable.size - 1))
                requestPath += "${pair.first}/${pair.second}/"
            else
                requestPath += "${pair.first}/${pair.second}"
        }
    }

    return requestPath
}

fun NXPRequest.assembledParameters(): String {
    // Request values are appended to the URL only for methods without a request body
    if (HttpMethod.requiresRequestBody(httpMethod.name)) {
        ToyLog.dd("${this::class.simpleName}(${httpMethod.name}) does not require url parameters")
        return ""
    }
    var requestParameter = ""
    // Each entry renders as URL-encoded key=value, the value from its toString. For example,
    // {a=1, b=2} gives "?a=1&b=2", and null or empty values give "".
    requestValues?.entries?.forEachIndexed { index, it ->
        val entry = URLEncoder.encode(it.key, "UTF-8") + "=" + URLEncoder.encode(it.value.toString(), "UTF-8")
        requestParameter += if (index == 0) {
            "?$entry"
        } else {
            "&${entry}"
        }
    }
    return requestParameter
}
