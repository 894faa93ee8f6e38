package io.lorralor.testserver

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.security.MessageDigest
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * Stand-in for the user-test (TOY) server: a plain localhost HTTP server serving the routes the
 * client calls (io.lorralor.sharedmodule) from the data it is given, and recording every request.
 *
 * data: {"commands": [KmmCommand...], "surveyPacks": {"<commandID>": KmmSurveyPack},
 * "sections": {"<packId>": [{"section": {...}, "questions": [...], "assets": [...]}, ...]},
 * "janusRooms": {"<commandID>": KmmJanusRoomInfo}, "events": {"<eventName>": KmmSurveyPack}}.
 * The app-test routes (log, event, bookmark, ping) answer {"result": ...}.
 * Uploads go to a PUT sink on this server, which answers with the MD5 of the bytes as ETag.
 * Survey answers' files come in parts (api/getUploadUrls hands out one URL a part); making the
 * answer's object (makeUserUploadS3Image, makeRecordingS3Object) joins the parts, whose ETags must
 * match, into the file under its key, and records the object (made).
 * Errors are 4xx with {"error":"..."}.
 */
class ToyTestServer(data: String = "{}") : AutoCloseable {
    class Received(val method: String, val path: String, val headers: Map<String, String>, val body: ByteArray) {
        val json: JsonElement? get() = runCatching { Json.parseToJsonElement(String(body)) }.getOrNull()
    }

    /** Every request, in arrival order. */
    val received: MutableList<Received> = CopyOnWriteArrayList()

    /** The bytes PUT to each upload key, and each survey answer's joined file. */
    val uploads: MutableMap<String, ByteArray> = ConcurrentHashMap()

    /** The answer objects made from uploads, in order: the request's fields, objectId and key. */
    val made: MutableList<JsonObject> = CopyOnWriteArrayList()

    private val data = Json.parseToJsonElement(data).jsonObject
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    /** The server URL the client is given (KmmIdentityManager.serverUrlStr). */
    val url: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/") { exchange -> exchange.use { handle(it) } }
        server.start()
    }

    fun received(path: String): List<Received> = received.filter { it.path == path }

    override fun close() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val body = exchange.requestBody.readBytes()
        val headers = exchange.requestHeaders.entries.associate { (name, values) -> name.lowercase() to values.joinToString(",") }
        received += Received(exchange.requestMethod, path, headers, body)
        val request = runCatching { Json.parseToJsonElement(String(body)).jsonObject }.getOrDefault(JsonObject(emptyMap()))

        if (exchange.requestMethod == "PUT" && path.startsWith("/upload/")) {
            uploads[path.removePrefix("/upload/")] = body
            exchange.responseHeaders.add("ETag", "\"${md5(body)}\"")
            exchange.sendResponseHeaders(200, -1)
            return
        }
        val reply: JsonElement? = when (path) {
            "/login" -> data["commands"] ?: JsonArray(emptyList())
            "/getSurveyPack" -> data["surveyPacks"]?.jsonObject?.get(request.text("commandID"))
            "/screenCapture/getUploadUrls", "/alwaysOnRecording/getUploadUrls" -> JsonArray(
                request["fileList"]?.jsonArray.orEmpty().map { name ->
                    val key = "${request.text("commandID")}/${name.jsonPrimitive.content}"
                    JsonObject(mapOf("url" to JsonPrimitive("$url/upload/$key"), "uploadId" to JsonPrimitive(UUID.randomUUID().toString()), "key" to JsonPrimitive(key)))
                })
            "/api/getUploadUrls", "/api/apptest/getUploadUrls" -> JsonObject(mapOf("result" to JsonArray(
                request["filesInfo"]?.jsonArray.orEmpty().map { it.jsonObject }.map { file ->
                    val key = "${request.text("type")}/${UUID.randomUUID()}/${file.text("fileName")?.substringAfterLast('/')}"
                    val parts = (1..(file.text("partCounts")?.toInt() ?: 0)).map { JsonPrimitive("$url/upload/$key.part$it") }
                    JsonObject(mapOf("uploadId" to JsonPrimitive(UUID.randomUUID().toString()), "key" to JsonPrimitive(key), "urls" to JsonArray(parts)))
                })))
            "/makeUserUploadS3Image", "/makeRecordingS3Object" -> joinParts(request["s3Info"] as? JsonObject)?.let { key ->
                val answer = JsonObject(request - "s3Info" + mapOf("objectId" to JsonPrimitive("upload-${made.size + 1}"), "key" to JsonPrimitive(key)))
                made += answer
                // the TOY SDK reads the image's object as it is, the recording's under "result"
                if (path == "/makeRecordingS3Object") JsonObject(mapOf("result" to answer)) else answer
            }
            "/screenCapture/complete", "/alwaysOnRecording/complete", "/skippedJob" -> JsonObject(emptyMap())
            "/ping", "/log", "/bookmark" -> JsonObject(mapOf("result" to JsonObject(emptyMap())))
            "/event" -> request.text("eventName")?.let { name ->
                JsonObject(mapOf("result" to JsonObject(mapOf("eventName" to JsonPrimitive(name), "surveyPack" to (data["events"]?.jsonObject?.get(name) ?: JsonNull)))))
            }
            "/getJanusRoomInfo" -> data["janusRooms"]?.jsonObject?.get(request.text("commandID"))
            "/getSurveySection" -> sections(request).let { sections -> sections.firstOrNull { it.id == request.text("sectionId") } ?: sections.firstOrNull() }
            "/surveySectionCompletion" -> nextSection(request)
            "/getPrevSection" -> sections(request).let { sections ->
                sections.getOrNull(sections.indexOfFirst { it.id == request.text("currentSectionId") } - 1)?.let { JsonObject(mapOf("goTo" to it)) }
            }
            else -> null
        }
        val (code, text) = if (reply != null) 200 to reply.toString() else 404 to """{"error":"nothing at $path"}"""
        val bytes = text.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    /** Joins the parts of an upload (s3Info: key, parts with ETag and PartNumber) into its key; null when one is missing or differs. */
    private fun joinParts(s3Info: JsonObject?): String? {
        val key = s3Info?.text("key") ?: return null
        val parts = s3Info["parts"]?.jsonArray.orEmpty().map { it.jsonObject }.sortedBy { it.text("PartNumber")?.toInt() }
        val bytes = parts.map { part -> uploads["$key.part${part.text("PartNumber")}"]?.takeIf { "\"${md5(it)}\"" == part.text("ETag") } ?: return null }
        uploads[key] = bytes.fold(ByteArray(0)) { all, part -> all + part }
        parts.forEach { uploads.remove("$key.part${it.text("PartNumber")}") }
        return key
    }

    private fun md5(bytes: ByteArray) = MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }

    private fun JsonObject.text(key: String): String? = (get(key) as? JsonPrimitive)?.takeIf { it !is JsonNull }?.content

    private val JsonObject.id: String? get() = (get("section") as? JsonObject)?.text("objectId")

    private fun sections(request: JsonObject): List<JsonObject> =
        (data["sections"] as? JsonObject)?.get(request.text("packId"))?.jsonArray.orEmpty().map { it.jsonObject }

    /**
     * The section named nextSectionId, else the one after sectionId, with the pack's completion
     * ("completion-<packId>") that says whether the pack is finished.
     */
    private fun nextSection(request: JsonObject): JsonObject {
        val sections = sections(request)
        val next = request.text("nextSectionId")?.let { id -> sections.firstOrNull { it.id == id } }
            ?: sections.getOrNull(sections.indexOfFirst { it.id == request.text("sectionId") } + 1)
        val completion = JsonObject(mapOf("objectId" to JsonPrimitive("completion-${request.text("packId")}"),
            "isFinished" to JsonPrimitive(next == null), "nextSectionId" to JsonPrimitive(next?.id)))
        return JsonObject((next ?: JsonObject(emptyMap())) + ("completion" to completion))
    }
}
