/*
 * Wraps each app-test server route in a suspend function that posts a request, unpacks the
 * server's JSON envelope and either stores the decoded data in shared managers or reports it
 * through a callback. Every request goes through sendHttpRequest, which suspends the caller and
 * runs the real call on KmmNetworkManager.scope. Response text then passes through parseJsonObject
 * or parseJsonArray, which unwrap the "result" field and turn error envelopes into thrown
 * Throwables. The set… functions parse a response already in hand and return an error message
 * string, or null on success. Decoded settings, survey packs and room info are written into
 * KmmRemoteAppTestDataManager.
 */
package io.lorralor.sharedmodule.manager

import io.ktor.client.plugins.ClientRequestException
import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.enum_.KmmAppTestAuthMethod
import io.lorralor.sharedmodule.model.Feedback
import io.lorralor.sharedmodule.model.KmmAppTestEvent
import io.lorralor.sharedmodule.model.KmmJanusRoomInfo
import io.lorralor.sharedmodule.model.KmmSurveyPack
import kotlin.coroutines.Continuation
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement

object KmmRemoteAppTestNetwork {
    // Runs the block up to the given number of times and rethrows the last failure
    private suspend fun <T> retryOnError(times: Int, block: suspend () -> T): T {
        var lastError: Throwable? = null
        for (attempt in 0 until times) {
            try {
                return block()
            } catch (ex: Throwable) {
                lastError = ex
            }
        }
        throw lastError ?: IllegalStateException("All tries failed without an exception")
    }

    //region Get Initial Settings
    suspend fun callGetInitialSettingInfo(params: Map<String, Any?>, encryptedCode: String?, result: (String?, Throwable?) -> Unit = { _, _ -> }) : String? {
        // Errors from the request and from parsing both reach the same catch. The caller gets them
        // once through result(null, ex) and a null return value, never as a thrown exception.
        try {
            val res = sendHttpRequest("getInitialSettingInfo", params, null)

            // A non-null return is an error message, so it is rethrown here to be reported like a
            // transport failure.
            val error = setGetInitialSettingInfo(res)
            if (error != null) throw Throwable(error)

            result(res, null)

            return res
        } catch (ex: Throwable) {
            KmmParseCloud.printError(ex)
            result(null, ex)
        }
        return null
    }

    /**
     * Returns null on success or an error message, and never throws. An envelope with a result
     * that lacks "authMethod" still counts as success and leaves the stored auth method unchanged.
     */
    fun setGetInitialSettingInfo(source: String?) : String? {
        try {
            val obj = parseJsonObject(source)
            if (obj != null) {
                obj["authMethod"]?.let {
                    val str = KmmNetworkManager.json.decodeFromJsonElement<String>(it)
                    // Any string not matched below, including an unexpected spelling, falls
                    // through to USER_ID.
                    val value = when (str) {
                        "userCode" -> KmmAppTestAuthMethod.USER_CODE
                        "deviceId" -> KmmAppTestAuthMethod.DEVICE_ID
                        "nexonId" -> KmmAppTestAuthMethod.NEXON_ID
                        else -> KmmAppTestAuthMethod.USER_ID
                    }

                    KmmRemoteAppTestDataManager.authMethod = value
                    println("client authMethod set :" + KmmRemoteAppTestDataManager.authMethod)
                }

                return null
            } else {
                return "No error, but No Result - GetInitialSetting"
            }
        } catch (ex: Throwable) {
            return ex.message ?: "No Error Message 2 - GetInitialSetting"
        }
    }
    //endregion

    //region Login
    suspend fun callLogIn(encryptedCode: String?, params: Map<String, Any?>, result: (String?, Throwable?) -> Unit) {
        // Passes null as the login code and ignores encryptedCode, so both overloads send the same
        // request shape.
        callLogIn(params, null, result)
    }

    /**
     * With a callback, failures are only reported through it and the function returns "". Without
     * one, the exception is rethrown to the caller.
     */
    suspend fun callLogIn(params: Map<String, Any?>, code: String?, result: ((String?, Throwable?) -> Unit)? = null) : String {
        try {
            val res = sendHttpRequest("login", params, code)
            // The callback runs before setNXLogEvents, so it sees the raw response before the
            // event manager processes it.
            result?.invoke(res, null)

            AppTestEventManager.setNXLogEvents(res)

            return res
        } catch (ex: Throwable) {
            KmmParseCloud.printError(ex)
            // The elvis only throws when result is null. The next line is therefore reached only
            // when a callback was supplied.
            result?.invoke(null, ex) ?: throw ex

            AppTestEventManager.setNXLogEvents(null)
        }
        return ""
    }

    /**
     * Kept apart from callLogIn: the caller parses the login response and hands the inner object
     * to initWithLoginResult. It returns null on success or an error message.
     */
    fun setLogin(source: String?) : String? {
        try {
            val obj = parseJsonObject(source)
            if (obj != null) {
                KmmRemoteAppTestDataManager.initWithLoginResult(obj)

                return null
            } else {
                return "No error, but No Result - login"
            }
        } catch (ex: Throwable) {
            return ex.message ?: "No Error Message 2 - GetInitialSetting"
        }
    }
    //endregion

    //region Log
    suspend fun callLog(encryptedCode: String?, params: Map<String, Any?>, result: (Throwable?) -> Unit) {
        // The response body is not inspected. Any request that completes without throwing counts
        // as success.
        try {
            val res = sendHttpRequest("log", params)

            result(null)
        } catch (ex: Throwable) {
            KmmParseCloud.printError(ex)
            result(ex)
        }
    }

    suspend fun callLog(params: Map<String, Any?>) {
        // Suspends until callLogRequest, through sdkCallBody, resumes the continuation. The launch
        // on the shared scope means the work itself does not run in the caller's coroutine.
        return suspendCoroutine { continuation ->
            KmmNetworkManager.scope.launch {
                callLogRequest(params, continuation)
            }
        }
    }
    //endregion

    suspend fun callEvent(encryptedCode: String?, params: Map<String, Any?>, result: (String?, KmmSurveyPack?, Throwable?) -> Unit) {
        try {
            val obj = parseJsonObject(sendHttpRequest("event", params))
            if (obj != null) {
                // Both fields are optional. A missing "eventName" gives a null name, and a missing
                // "surveyPack" just skips the queue.
                val eventName = obj["eventName"]?.let { KmmNetworkManager.json.decodeFromJsonElement<String>(it) }

                val surveyPack = obj?.get("surveyPack")?.let { KmmNetworkManager.json.decodeFromJsonElement<KmmSurveyPack>(it!!) }
                if (surveyPack != null) {
                    // The pack is queued before the callback fires, so the callback can already
                    // find it in KmmRemoteAppTestDataManager.
                    KmmRemoteAppTestDataManager.addInAppSurveyPackToQueue(surveyPack)
                }
                result(eventName, surveyPack, null)
            } else {
                val error = "Event calls - no response"
                // A well-formed envelope without a result is still reported as a failure here,
                // unlike callDebugTestCode.
                result(null, null, Throwable(error))
            }
        } catch (ex: Throwable) {
            KmmParseCloud.printError(ex)
            result(null, null, ex)
        }
    }

    /**
     * Returns the launched Job so the caller can cancel or join it. Failures are only logged
     * inside callPingRequest and never reach the caller.
     */
    fun callPing(sid: String) : Job {
        return KmmNetworkManager.scope.launch {
            callPingRequest(sid)
        }
    }

    suspend fun callDebugTestCode(result: (String?, Throwable?) -> Unit) {
        try {
            val obj = parseJsonObject(sendHttpRequest("debugTestCode"))
            if (obj != null) {
                val testCode = obj?.get("testCode")?.let { KmmNetworkManager.json.decodeFromJsonElement<String>(it) }
                result(testCode, null)
            } else {
                // No result counts as "no test code": null value and null error, not a failure.
                result(null, null)
            }
        } catch (ex: Throwable) {
            KmmParseCloud.printError(ex)
            result(null, ex)
        }
    }

    /**
     * Each shape has a default for its only field, so decoding depends only on the types of the
     * fields present. parseErrorMessage tries them in the order declared.
     */
    @Serializable data class StringErrorCheck (val error: String? = null)
    @Serializable data class ServerErrorCheck (val status: Int = 200)
    @Serializable data class ObjectErrorCheck (val error: Map<String, String>? = null)

    @Throws(Throwable::class)
    private fun parseErrorMessage(data: String?) : String? {
        if(data == null) throw Throwable("No Error Message (No Source)")

        try {
            val errorResponse = KmmNetworkManager.json.decodeFromString<StringErrorCheck>(data)
            return errorResponse.error
        } catch (error: Throwable) {}

        try {
            val errorResponse = KmmNetworkManager.json.decodeFromString<ServerErrorCheck>(data)
            return "${errorResponse.status}"
        } catch (error: Throwable) {}

        try {
            val errorResponse = KmmNetworkManager.json.decodeFromString<ObjectErrorCheck>(data)
            return if (errorResponse.error?.values?.joinToString().isNullOrBlank()) "No Error Message(Object)" else errorResponse.error?.values?.joinToString()
        } catch (error: Throwable) {
            return "No Error Message(wrong JSON)"
        }
    }

    /**
     * Only result, status and error are read here. code and status have defaults, so a bare
     * {"result":{…}} decodes.
     */
    @Serializable data class AppTestResultJsonObjectResponse(val result: JsonObject? = null, val status: String? = null, val error: String? = null, val code: Int = 200)
    @Throws(Throwable::class)
    private fun parseJsonObject(data: String?) : JsonObject? {
        if(data == null) throw Throwable("no result")
        try {
            val resultResponse = KmmNetworkManager.json.decodeFromString<AppTestResultJsonObjectResponse>(data)
            if(resultResponse.result != null) {
                return resultResponse.result
            } else {
                if(resultResponse.status == "error") {
                    throw Throwable(resultResponse.error)
                } else {
                    return null
                }
            }
        } catch (error: Throwable) {
            // Decoding failures and the error-status throw both end up here. A caller therefore
            // always sees a Throwable whose message comes from parseErrorMessage, never a
            // serialization exception.
            throw Throwable(parseErrorMessage(data))
        }
    }

    @Serializable data class AppTestResultJsonArrayResponse(val result: JsonArray? = null, val status: String? = null, val error: String? = null, val code: Int = 200)
    @Throws(Throwable::class)
    private fun parseJsonArray(data: String?) : JsonArray? {
        if(data == null) throw Throwable("no result")
        try {
            val resultResponse = KmmNetworkManager.json.decodeFromString<AppTestResultJsonArrayResponse>(data)
            if(resultResponse.result != null) {
                return resultResponse.result
            } else {
                if(resultResponse.status == "error") {
                    throw Throwable(resultResponse.error)
                } else {
                    return null
                }
            }
        } catch (error: Throwable) {
            throw Throwable(parseErrorMessage(data))
        }
    }

    //region Get Survey Pack
    suspend fun callGetSurveyPack(commandID: String, result: (KmmSurveyPack?, Throwable?) -> Unit) {
        try {
            // notNullParams receives the map that includes the locale from KmmIdentityManager; its
            // result is typed Map<String, Any>, which sdkCallGetSurveyPack requires.
            val param = KmmParseCloud.notNullParams(
                mapOf(

                    "commandID" to commandID,
                    "locale" to KmmIdentityManager.nexon_toy_locale
                )
            )

            // Suspends until sdkCallBody resumes the continuation with a decoded pack, or with an
            // exception that the catch below reports.
            val packData = suspendCoroutine<KmmSurveyPack> { continuation ->
                KmmNetworkManager.scope.launch {
                    sdkCallGetSurveyPack("/getSurveyPack", param, continuation)
                }
            }

            KmmRemoteAppTestDataManager.addInAppSurveyPackToQueue(packData)
            result(packData, null)
        } catch (ex: Throwable) {
            KmmParseCloud.printError(ex)
            result(null, ex)
        }
    }
    //endregion

    suspend fun callGetJanusRoomInfo(encryptedCode: String?, params: Map<String, Any?>, result: (String?, Throwable?) -> Unit) {
        try {
            // The raw response text goes to the callback without parsing. Use
            // convertToJanusRoomInfo or setGetJanusRoomInfo to decode it.
            val res = sendHttpRequest("getJanusRoomInfo", params)

            result(res, null)
        } catch (ex: Throwable) {
            KmmParseCloud.printError(ex)
            result(null, ex)
        }
    }

    //region Get Janus Room Info
    suspend fun callGetJanusRoomInfo(commandID: String, result: (KmmJanusRoomInfo?, Throwable?) -> Unit) {
        try {
            val param = KmmParseCloud.notNullParams(
                mapOf(

                    "commandID" to commandID,
                    "locale" to KmmIdentityManager.nexon_toy_locale
                )
            )

            val data = suspendCoroutine<KmmJanusRoomInfo> { continuation ->
                KmmNetworkManager.scope.launch{
                    sdkCallGetJanusRoomInfo("/getJanusRoomInfo", param, continuation)
                }
            }

            // Stored before the callback, so listeners can read janusRoomInfo from the data
            // manager right away.
            KmmRemoteAppTestDataManager.janusRoomInfo = data

            result(data, null)
        } catch (ex: Throwable) {
            // Unlike the other routes, failures here are printed with println rather than
            // KmmParseCloud.printError.
            println(ex)
            result(null, ex)
        }
    }
    //endregion

    fun convertToJanusRoomInfo(source: String?): KmmJanusRoomInfo {
        // A null result becomes an Error. Parse errors from parseJsonObject and from decoding
        // propagate as thrown.
        val obj = parseJsonObject(source) ?: throw Error("No result  - GetJanusRoomInfo")
        return KmmNetworkManager.json.decodeFromJsonElement<KmmJanusRoomInfo>(obj)
    }

    /**
     * Turns every failure from convertToJanusRoomInfo into a returned message, so it never throws.
     * The stored room info changes only on success.
     */
    fun setGetJanusRoomInfo(source: String?) : String? {
        try {
            val info = convertToJanusRoomInfo(source)

            KmmRemoteAppTestDataManager.janusRoomInfo = info

            return null
        } catch (ex: Throwable) {
            return ex.message ?: "No Error Message  - InAppAnswer"
        }
    }

    fun setInAppSections(source: String?) : String? {
        try {
            val obj = parseJsonObject(source)
            if (obj != null) {
                // The safe cast means a "sections" value that is not an array is treated the same
                // as a missing one.
                val sections = obj!!["sections"] as? JsonArray

                if (sections != null) {
                    KmmInAppSurveyManager.initSurveyData(sections)
                } else {
                    return "No Sections found  - InAppSection"
                }
            } else {
                return "No result  - InAppSection"
            }
            return null
        } catch (ex: Throwable) {
            return ex.message ?: "No Error Message  - InAppSection"
        }
    }

    //region Get EventTriggers
    suspend fun callGetEventTriggers(encryptedCode: String?, result: (List<KmmAppTestEvent>?, Throwable?) -> Unit) {
        try {
            // Delegates to the overload below and only adds callback reporting, so a decoding
            // failure in any single trigger fails the whole list.
            val res = callGetEventTriggers()

            result(res, null)
        } catch (ex: Throwable) {
            KmmParseCloud.printError(ex)
            result(null, ex)
        }
    }

    suspend fun callGetEventTriggers() : List<KmmAppTestEvent>? {
        val res = sendHttpRequest("getEventTriggers")

        // A well-formed envelope with no result gives null rather than an empty list.
        val result = parseJsonArray(res) ?: return null

        return result.map {
            KmmNetworkManager.json.decodeFromJsonElement<KmmAppTestEvent>(it)
        }
    }
    //endregion

    //region QuickFeedbacks
    suspend fun callQuickFeedback(feedback: Feedback, sessionId: String, result: () -> Unit = {}) {
        // Passes an empty list as the third argument, so nothing beyond the feedback and session
        // id is attached.
        KmmQuickFeedback.postQuickFeedback(feedback, sessionId, listOf(), result)
    }
    //endregion

    //region InAppAnswer
    suspend fun callInAppAnswer(encryptedCode: String?, params: Map<String, Any?>, result: (Throwable?) -> Unit) {
        try {
            // Same pattern as the other fire-and-forget routes below: the response body is
            // ignored, and only whether the call threw reaches the callback.
            val res = sendHttpRequest("inAppAnswer", params)

            result(null)
        } catch (ex: Throwable) {
            KmmParseCloud.printError(ex)
            result(ex)
        }
    }
    //endregion

    //region DeviceToken
    suspend fun callDeviceToken(encryptedCode: String?, params: Map<String, Any?>, result: (Throwable?) -> Unit) {
        try {
            val res = sendHttpRequest("deviceToken", params)

            result(null)
        } catch (ex: Throwable) {
            KmmParseCloud.printError(ex)
            result(ex)
        }
    }
    //endregion

    //region AppTest Auth Info
    suspend fun callAppTestUserAuthInfo(type: String, guid: String, result: (Throwable?) -> Unit = {}) {
        // Builds the two-entry params map with no encrypted code and reuses the general overload.
        return callAppTestUserAuthInfo(null, mapOf("type" to type, "guid" to guid), result)
    }

    suspend fun callAppTestUserAuthInfo(encryptedCode: String?, params: Map<String, Any?>, result: (Throwable?) -> Unit) {
        try {
            val res = sendHttpRequest("setNexonUserInfo", params)

            result(null)
        } catch (ex: Throwable) {
            KmmParseCloud.printError(ex)
            result(ex)
        }
    }
    //endregion

    //region ScreenShot Detail
    suspend fun callScreenShotDetail(encryptedCode: String?, params: Map<String, Any?>, result: (Throwable?) -> Unit) {
        try {
            val res = sendHttpRequest("screenShotDetail", params)

            result(null)
        } catch (ex: Throwable) {
            KmmParseCloud.printError(ex)
            result(ex)
        }
    }
    //endregion

    //region ScreenCapture
    suspend fun callCapture(encryptedCode: String?, params: Map<String, Any?>, result: (Throwable?) -> Unit) {
        try {
            val res = sendHttpRequest("capture", params)

            result(null)
        } catch (ex: Throwable) {
            KmmParseCloud.printError(ex)
            result(ex)
        }
    }

    suspend fun callCaptureDetail(encryptedCode: String?, params: Map<String, Any?>, result: (Throwable?) -> Unit) {
        try {
            val res = sendHttpRequest("captureDetail", params)

            result(null)
        } catch (ex: Throwable) {
            KmmParseCloud.printError(ex)
            result(ex)
        }
    }
    //endregion

    //region CustomLog
    suspend fun callCustomLog(encryptedCode: String?, params: Map<String, Any?>, result: (Throwable?) -> Unit) {
        try {
            val res = sendHttpRequest("customLog", params)

            result(null)
        } catch (ex: Throwable) {
            KmmParseCloud.printError(ex)
            result(ex)
        }
    }
    //endregion


    internal fun callBookmark(eventId: String, sid: String) {
        // Fire-and-forget: no Job is returned, and callBookmarkRequest only logs failures.
        KmmNetworkManager.scope.launch { callBookmarkRequest(eventId, sid) }
    }

    /**
     * Each of these helpers converts the params map to JSON and hands the continuation to
     * sdkCallBody. That continuation is what the matching suspendCoroutine waits on.
     */
    private suspend fun CoroutineScope.sdkCallGetSurveyPack(path: String, params: Map<String, Any>, continuation: Continuation<KmmSurveyPack>) =
        sdkCallBody(path, KmmNetworkManager.convertMapToJson(params), continuation)

    private suspend fun CoroutineScope.sdkCallGetJanusRoomInfo(path: String, params: Map<String, Any>, continuation: Continuation<KmmJanusRoomInfo>) =
        sdkCallBody(path, KmmNetworkManager.convertMapToJson(params), continuation)

    private suspend fun CoroutineScope.callLogRequest(params: Map<String, Any?>, continuation: Continuation<Unit>) =
        sdkCallBody("/log", KmmNetworkManager.convertMapToJson(params), continuation)

    /**
     * Failures are only logged.
     */
    private suspend fun callPingRequest(sid: String) {
        // runCatching absorbs every failure, so a failed ping never cancels or fails the launched
        // Job.
        runCatching { sendHttpRequest("ping", mapOf("sid" to sid)) }.onFailure { KmmParseCloud.printError(it) }
    }

    private suspend fun callBookmarkRequest(eventId: String, sid: String) {
        runCatching { sendHttpRequest("bookmark", mapOf("eventId" to eventId, "sid" to sid)) }.onFailure { KmmParseCloud.printError(it) }
    }

    @Throws(ClientRequestException::class, Throwable::class)
    internal suspend fun sendHttpRequest(route: String, params: Map<String, Any?>? = null, loginCode: String? = null) : String {
        // The caller stays suspended until sendHttpRequestCall resumes the continuation. A fresh
        // client from Platform.httpClient() is obtained for each request before the launch.
        return suspendCoroutine { continuation ->
            println("sendHttpRequest : $route")
            val client = Platform.httpClient()

            KmmNetworkManager.scope.launch {
                sendHttpRequestCall(route, params, loginCode, client, continuation)
            }
        }
    }
}
