package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.AppTestEventType
import io.lorralor.sharedmodule.model.KmmAppTestEvent
import io.lorralor.sharedmodule.model.KmmNXLogModel
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

object AppTestEventManager {

    private var events: List<KmmAppTestEvent> = emptyList()
    /**
     * A default handler avoids null checks before setActionHandler is called.
     */
    private var actionHandler: AppTestActionHandler = DummyAppTestActionHandler

    /** Sets the handler that presents surveys and supplies the session id. */
    fun setActionHandler(actionHandler: AppTestActionHandler) {
        AppTestEventManager.actionHandler = actionHandler
    }

    /** Parse the login response JSON and populate the nxlog event list. */
    internal fun setNXLogEvents(resJson: String?) {
        // Null input or any decode failure replaces the list with empty rather than keeping old
        // events.
        events = resJson?.let {
            runCatching {
                KmmNetworkManager.json
                    .decodeFromString<LoginResponse>(it)
                    .result
                    .nxlogEvents
            }.getOrNull() ?: emptyList()
        } ?: emptyList()
    }

    private fun findSatisfiedEvent(key: String, jsonString: String): KmmAppTestEvent? {
        // Only the first satisfied event in list order runs per log.
        return events.firstOrNull { it.isSatisfied(KmmNXLogModel(key, jsonString)) }
    }

    private fun handleBookmark(event: KmmAppTestEvent) {
        val sessionId = actionHandler.sessionId ?: return
        KmmRemoteAppTestNetwork.callBookmark(event.id, sessionId)
    }

    fun handleClientCode(eventName: String) {
        // Example: eventName "start" dispatches key "mtk_client_code_start" with an empty object.
        handleNXLog("mtk_client_code_$eventName", "{}")
    }

    /** Accepts a raw nxlog JSON string and extracts (type, inner json) before dispatching. */
    fun handleNXLog(nxLog: String) {
        try {
            val element = Json.parseToJsonElement(nxLog).jsonObject
            val type = element["type"]?.jsonPrimitive?.content ?: return
            // Payload sits under a key equal to the type, e.g. {"type":"tap","tap":{"x":1}};
            // absent gives "{}", a non-object drops the log.
            val jsonString = element[type]?.jsonObject?.toString() ?: "{}"
            handleNXLog(type, jsonString)
        } catch (e: Throwable) {
            // Malformed logs are ignored.
        }
    }

    fun handleNXLog(key: String, jsonString: String) {
        val event = findSatisfiedEvent(key, jsonString) ?: return
        runEvent(event)
    }

    fun runEvent(event: KmmAppTestEvent) {
        // Removal comes first so a handler that logs again cannot retrigger this one-shot event.
        removeMatchingEvents(event)
        when (event.eventType) {
            AppTestEventType.BOOKMARK -> handleBookmark(event)
            AppTestEventType.QUESTION -> actionHandler.onSurvey(event)
            else -> {}
        }
    }

    /** BOOKMARK events stay in the list so they can re-fire on repeat triggers.
     *  Every other event type is one-shot. */
    private fun removeMatchingEvents(event: KmmAppTestEvent) {
        if (event.eventType == AppTestEventType.BOOKMARK) return
        // Removes every entry sharing the id, including duplicates.
        events = events.filter { it.id != event.id }
    }
}
