/*
 * Runs a local WebSocket server whose requests all go through handle, which checks the token,
 * opens a session or refreshes its last-heard time, and checks the handle before passing
 * video-room bodies to roomMessage, which calls answerTo for an offer. A one-second timer drops
 * sessions idle past the timeout and sends a timeout to each socket that is still open.
 */
package io.lorralor.testserver

import java.net.InetSocketAddress
import java.security.SecureRandom
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.java_websocket.WebSocket
import org.java_websocket.drafts.Draft_6455
import org.java_websocket.handshake.ClientHandshake
import org.java_websocket.protocols.Protocol
import org.java_websocket.server.WebSocketServer
import org.json.JSONObject

/**
 * Stand-in for the media server of the streaming rooms: Janus's JSON signalling over a WebSocket
 * (subprotocol janus-protocol) on localhost, for the video-room plugin. Sessions (create, keepalive,
 * destroy; one that hears nothing for [sessionTimeoutSeconds] ends with "timeout"), plugin handles
 * (attach, detach), and in the given rooms (id to pin) publishers that join, configure with an SDP
 * offer and get the answer made from it (each m-section received, with the server's ICE credentials
 * and a host candidate), trickle their candidates and leave. With an [apiToken], every request must
 * carry it. It records every request and each publisher; no media flows.
 */
class MediaServer(private val rooms: Map<Long, String?>, private val apiToken: String? = null, private val sessionTimeoutSeconds: Long = 60) : AutoCloseable {
    class Publisher(val session: Long, val handle: Long, val room: Long, val display: String) {
        @Volatile var offer: String? = null
        @Volatile var answer: String? = null
        @Volatile var video: Boolean? = null
        @Volatile var audio: Boolean? = null
        @Volatile var left = false
        val candidates: MutableList<String> = CopyOnWriteArrayList()
    }

    /** Every request, in arrival order. */
    val received: MutableList<JSONObject> = CopyOnWriteArrayList()
    val publishers: MutableList<Publisher> = CopyOnWriteArrayList()
    /** The open sessions, with the time each was last heard from. */
    val sessions: MutableMap<Long, Long> = ConcurrentHashMap()

    private val handles = ConcurrentHashMap<Long, Long>()
    private val connections = ConcurrentHashMap<Long, WebSocket>()
    private val random = SecureRandom()
    private val started = CountDownLatch(1)
    private val server = object : WebSocketServer(InetSocketAddress("127.0.0.1", 0), listOf(Draft_6455(emptyList(), listOf(Protocol("janus-protocol"))))) {
        override fun onOpen(conn: WebSocket, handshake: ClientHandshake) {}
        override fun onClose(conn: WebSocket, code: Int, reason: String?, remote: Boolean) {}
        override fun onMessage(conn: WebSocket, message: String) = handle(conn, JSONObject(message))
        override fun onError(conn: WebSocket?, ex: Exception) {}
        override fun onStart() = started.countDown()
    }
    private val timer = Executors.newSingleThreadScheduledExecutor { Thread(it, "media-server timeouts").apply { isDaemon = true } }

    init {
        server.isReuseAddr = true
        server.start()
        started.await(10, TimeUnit.SECONDS)
        timer.scheduleWithFixedDelay(::endIdleSessions, 1, 1, TimeUnit.SECONDS)
    }

    /** The socket URL the client is given (KmmJanusRoomInfo.socketUrl). */
    val url: String get() = "ws://127.0.0.1:${server.port}"

    override fun close() {
        timer.shutdownNow()
        server.stop(1000)
    }

    fun received(janus: String): List<JSONObject> = received.filter { it.optString("janus") == janus }

    private fun endIdleSessions() {
        val now = System.currentTimeMillis()
        sessions.filterValues { now - it > sessionTimeoutSeconds * 1000 }.keys.forEach { id ->
            sessions.remove(id)
            connections.remove(id)?.takeIf { it.isOpen }?.send(JSONObject().put("janus", "timeout").put("session_id", id).toString())
        }
    }

    private fun newId() = random.nextLong() and Long.MAX_VALUE

    private fun handle(conn: WebSocket, request: JSONObject) {
        received += request
        val transaction = request.optString("transaction")
        fun reply(janus: String, build: JSONObject.() -> Unit = {}) =
            conn.send(JSONObject().put("janus", janus).put("transaction", transaction).apply(build).toString())
        fun error(code: Int, reason: String) = reply("error") { put("error", JSONObject().put("code", code).put("reason", reason)) }

        if (apiToken != null && request.optString("token") != apiToken) return error(403, "Unauthorized request (wrong or missing secret/token)")
        val type = request.optString("janus")
        if (type == "create") {
            val id = newId()
            sessions[id] = System.currentTimeMillis()
            connections[id] = conn
            return reply("success") { put("data", JSONObject().put("id", id)) }
        }
        val session = request.optLong("session_id")
        if (sessions.replace(session, System.currentTimeMillis()) == null) return error(458, "No such session $session")
        val handle = request.optLong("handle_id")
        when (type) {
            "keepalive" -> reply("ack") { put("session_id", session) }
            "destroy" -> {
                sessions.remove(session)
                connections.remove(session)
                reply("success") { put("session_id", session) }
            }
            "attach" -> {
                if (request.optString("plugin") != "janus.plugin.videoroom") return error(460, "No such plugin")
                val id = newId()
                handles[id] = session
                reply("success") { put("session_id", session); put("data", JSONObject().put("id", id)) }
            }
            "detach", "message", "trickle" -> {
                if (handles[handle] != session) return error(459, "No such handle $handle in session $session")
                when (type) {
                    "detach" -> {
                        handles.remove(handle)
                        reply("success") { put("session_id", session) }
                    }
                    "trickle" -> {
                        val candidate = request.optJSONObject("candidate")
                        publishers.lastOrNull { it.handle == handle }?.let { publisher ->
                            if (candidate != null && !candidate.optBoolean("completed")) publisher.candidates += candidate.getString("candidate")
                        }
                        reply("ack") { put("session_id", session) }
                    }
                    else -> {
                        reply("ack") { put("session_id", session) }
                        val event = roomMessage(session, handle, request.getJSONObject("body"), request.optJSONObject("jsep"))
                        conn.send(event.put("janus", "event").put("transaction", transaction).put("session_id", session).put("sender", handle).toString())
                    }
                }
            }
            else -> error(453, "Unknown request '$type'")
        }
    }

    /** A video-room request of a handle: the plugin's event, with the answer when it got an offer. */
    private fun roomMessage(session: Long, handle: Long, body: JSONObject, jsep: JSONObject?): JSONObject {
        val data = JSONObject().put("videoroom", "event")
        fun event() = JSONObject().put("plugindata", JSONObject().put("plugin", "janus.plugin.videoroom").put("data", data))
        val publisher = publishers.lastOrNull { it.handle == handle && !it.left }
        when (body.optString("request")) {
            "join" -> {
                val room = body.optLong("room")
                when {
                    // Janus's video room also lets subscribers join, with ptype "subscriber"; here
                    // every ptype but publisher fails with 421.
                    body.optString("ptype") != "publisher" -> data.put("error_code", 421).put("error", "Only publishers join here")
                    room !in rooms -> data.put("error_code", 426).put("error", "No such room ($room)")
                    rooms[room] != null && rooms[room] != body.optString("pin") -> data.put("error_code", 433).put("error", "Unauthorized (wrong pin)")
                    publisher != null -> data.put("error_code", 425).put("error", "Already in as a publisher on this handle")
                    else -> {
                        publishers += Publisher(session, handle, room, body.optString("display"))
                        // Janus's joined event also lists the room's other publishers and gives a
                        // private id, and the publisher's id is a random feed id of its own; here
                        // the event carries only the room and the handle's id.
                        data.put("videoroom", "joined").put("room", room).put("id", handle)
                    }
                }
            }
            "configure" -> {
                if (publisher == null) return event().also { data.put("error_code", 424).put("error", "Not joined as a publisher") }
                if (body.has("audio")) publisher.audio = body.getBoolean("audio")
                if (body.has("video")) publisher.video = body.getBoolean("video")
                data.put("room", publisher.room).put("configured", "ok")
                if (jsep?.optString("type") == "offer") {
                    publisher.offer = jsep.getString("sdp")
                    publisher.answer = answerTo(publisher.offer!!)
                    return event().put("jsep", JSONObject().put("type", "answer").put("sdp", publisher.answer))
                }
            }
            "leave" -> {
                if (publisher == null) return event().also { data.put("error_code", 424).put("error", "Not joined") }
                publisher.left = true
                data.put("room", publisher.room).put("leaving", "ok")
            }
            else -> data.put("error_code", 423).put("error", "Unknown request '${body.optString("request")}'")
        }
        return event()
    }

    /** Takes every m-section that the offer sends, with the server's ICE credentials and candidate. */
    private fun answerTo(offer: String): String {
        val ufrag = "%08x".format(random.nextInt())
        val pwd = (1..3).joinToString("") { "%08x".format(random.nextInt()) }
        val fingerprint = (1..32).joinToString(":") { "%02X".format(random.nextInt(256)) }
        val answer = StringBuilder("v=0\r\no=- ${newId()} 1 IN IP4 127.0.0.1\r\ns=MediaServer\r\nt=0 0\r\n")
        offer.lines().filter { it.startsWith("a=group:") }.forEach { answer.append(it.trim()).append("\r\n") }
        offer.split(Regex("\r?\n(?=m=)")).drop(1).forEach { section ->
            val lines = section.lines().map { it.trim() }.filter { it.isNotEmpty() }
            answer.append(lines.first()).append("\r\nc=IN IP4 127.0.0.1\r\n")
                .append("a=ice-ufrag:$ufrag\r\na=ice-pwd:$pwd\r\na=fingerprint:sha-256 $fingerprint\r\na=setup:active\r\n")
            lines.filter { it.startsWith("a=mid:") || it.startsWith("a=rtpmap:") || it == "a=rtcp-mux" }.forEach { answer.append(it).append("\r\n") }
            answer.append("a=recvonly\r\na=candidate:1 1 udp 2130706431 127.0.0.1 ${server.port} typ host\r\na=end-of-candidates\r\n")
        }
        return answer.toString()
    }
}
