package com.callalin.testserver

import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.util.NXCrypto.NXCrypto
import com.callalin.core_ktx.security.NXPSecurityErrorCode
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.firebase.messaging.FirebaseMessaging
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Base64
import java.util.Calendar
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicLong

/**
 * Stand-in for the platform's servers (Bolt and its gateway, sign-in/PlayNow, community, stamp,
 * commerce cart): one plain localhost HTTP server that serves the paths of the platform SDK's
 * request classes from the data it is given and the members that sign in, and records every
 * request. The client reaches it through the stored application config (every server URL points
 * here).
 *
 * The analytics server (NX log) takes batches of logs at /analytics/logs, {"logs": [...]}: each
 * log needs a logtype and, when data names "analyticsServiceIds", one of those as its serviceid
 * (else 403 and nothing of the batch is taken); the logs taken are in analyticsLogs.
 *
 * Bolt calls (/sdk/<name>.nx) come encrypted with the client's own cipher (NXCrypto), keyed by the
 * npsn header and the call's crypto type; npparams holds the caller's npToken. Their answers are
 * encrypted the same way, {errorCode, errorText, errorDetail, result}; a body that does not decrypt
 * or parse is a plain 400. Gateway, PlayNow, community, stamp and cart calls are plain JSON.
 * Sign-in makes a member (a new npsn) for an account it has not seen and issues an npToken; an
 * npToken stays valid until logoutSVC or a newer one, and expireTokens() lets the issued ones
 * expire (createNPToken renews them). A sign-in of a member who is leaving the service
 * (withdrawing), or who is signed in with another npToken, is held back with a ticket:
 * recoverUser or resolveAlreadyLoginedUser with it finish the sign-in (the other npToken ends).
 * A sign-in with a membership that data "arenaMigration" ([memType...]) moves to Arena accounts is
 * answered 5201 (NeedToCreateArenaAccount) with the member as the previous one, until an Arena
 * account is linked to the member (/account/link).
 * enterToy answers the service's common fields and checks the caller's npToken, if it sends one.
 *
 * getCountry locates the device by its network's mcc (data "countryByMcc", {"<mcc>": "<ISO code>"}),
 * else by the country the device is set to (deviceCountry header).
 *
 * getEventKeys answers the app's analytics event keys and its marketing tool's settings (data
 * "eventKeys", {"eventKeys": [{"title", "vendorKeys": {"<vendor>Key": "<key>"}}], "marketingTool": {...}}).
 *
 * data: {"service": {common fields...}, "terms": [NXToyTerm...], "community": {...}, "threads": {"<boardId>": [...]},
 * "arenaCsInfo": {...}, "urlCallSettings": {"<placementId>": {...}}, "visiblePlacements": [...],
 * "otp": {"<completeToken>": "<memberSN or platformUserId>"}, "fundsSettlementTerms": [NXToyTerm...],
 * "consentPopups": [...], "policies": [NXPPolicy...], "pushPolicies": {NUIPushPolicies}, "clientId": "<the app's>"}.
 * When data names "clientId", a stamp or community call that carries a client id is refused (400)
 * for any other one.
 *
 * A member's policies (getPolicyList) are the service's "policies" with the member's answers
 * (putPolicy, deletePolicy: phone number and e-mail collection), and the funds settlement policy,
 * which follows the birth month it last gave (putFundsSettlementPolicy): status 1 for an adult,
 * else 2. issueWebToken gives a member's web token for the identity verification page
 * (/iiv/<target>), which verifies that member at once.
 *
 * The push server (/push/<call>, plain JSON) registers devices with their FCM tokens and keeps their
 * push policies; push() sends a push to a device through FCM's stand-in.
 *
 * The platform's screens and commands: banners ("banners": {"<group>": [{bannerId, path, meta}]},
 * "endingBanners": [...]; clicks counted in bannerClicks), promotions ("promotions": {"<placementId>":
 * {path, meta}}, else PROMOTION_DATA_EMPTY), base plates ("plates": {"<group>": [{type, title, meta}]}),
 * the pages of which ("path") are answered as URLs of this server; a member leaving the service
 * (unregisterSVC: withdrawing, signed out) or the membership (a guest has none); this device among
 * the member's trusted devices ("trustedDevice": {maxDeviceCount, devices: {"<npsn>": [uuid...]}},
 * else the console is off); entering the service in maintenance ("maintenance": {errorCode, errorText,
 * errorDetail}).
 */
class PlatformServer(data: String = "{}", port: Int = 0) : AutoCloseable {
    class Received(val method: String, val path: String, val query: String?, val headers: Map<String, String>, val body: JsonObject?)

    class Member(val npsn: Long, val memType: Int, val userId: String, val password: String) {
        var npToken: String? = null
        val expiredTokens: MutableSet<String> = ConcurrentHashMap.newKeySet()
        val agreedTerms: MutableMap<Int, Int> = ConcurrentHashMap()
        var localCredentialHash: String? = null
        var birth: String? = null
        var passwordResetRequested = false
        var reactivated = false
        var withdrawing = false
        val consents: MutableMap<String, Int> = ConcurrentHashMap()
        val policyStatus: MutableMap<Int, Int> = ConcurrentHashMap()
    }

    /** A device registered for pushes: its token, the member (npsn) who registered it, its push policies. */
    class PushRegistration(val pushToken: String, val npsn: Long?, val locale: String?, val country: String?, var policies: JsonObject)

    /** Every request, in arrival order, its body decrypted. */
    val received: MutableList<Received> = CopyOnWriteArrayList()

    /** The analytics logs taken, in arrival order. */
    val analyticsLogs: MutableList<JsonObject> = CopyOnWriteArrayList()

    /** The members by npsn. */
    val members: MutableMap<Long, Member> = ConcurrentHashMap()

    /** A stamp of the stamp server: paid once it has its stamp token. */
    class Stamp(val id: String, val userId: String, val productId: String, val quantity: Int, val servicePayload: String) {
        var stampToken: String? = null
        var delivered = false
    }

    /** The stamps by id. */
    val stamps: MutableMap<String, Stamp> = ConcurrentHashMap()
    /** The devices registered for pushes, by push token. */
    val pushRegistrations: MutableMap<String, PushRegistration> = ConcurrentHashMap()

    /** The pushes sent (push()), by push id, with their data. */
    val sentPushes: MutableMap<String, Map<String, String>> = ConcurrentHashMap()

    private val data = JsonParser.parseString(data).asJsonObject
    private val nextNpsn = AtomicLong(1000001)
    private val tickets: MutableMap<String, Long> = ConcurrentHashMap()
    private val heldSignIns: MutableMap<String, Long> = ConcurrentHashMap()
    private val carts: MutableMap<String, Pair<Long, MutableList<JsonObject>>> = ConcurrentHashMap()

    /** The API keys that getSdkKey gave (the incart API takes only these). */
    private val sdkKeys: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /** The clicks counted on each banner (by its id). */
    val bannerClicks: MutableMap<Long, Int> = ConcurrentHashMap()

    /** The Arena accounts (by email: member ID and password hash), and the member each links (by member ID: guid). */
    val arenaAccounts: MutableMap<String, Pair<String, String>> = ConcurrentHashMap()
    val arenaLinks: MutableMap<String, String> = ConcurrentHashMap()
    private val webTokens: MutableMap<String, Long> = ConcurrentHashMap()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    val url: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/") { exchange -> exchange.use { handle(it) } }
        server.start()
    }

    fun received(path: String): List<Received> = received.filter { it.path == path }

    /** Every npToken issued so far expires: a call with one answers TOYSERVER_TOKEN_EXPIRED. */
    fun expireTokens() = members.values.forEach { member -> member.npToken?.let { member.expiredTokens += it; member.npToken = null } }

    override fun close() = server.stop(0)

    private class Reply(val status: Int, val body: JsonObject, val location: String? = null)

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val headers = exchange.requestHeaders.entries.associate { (name, values) -> name.lowercase() to values.joinToString(",") }
        val bytes = exchange.requestBody.readBytes()
        val cryptoType = BOLT_CRYPTO_TYPES[path]
        var reply: Reply
        if (cryptoType != null) {
            val npsn = headers["npsn"]?.toLongOrNull() ?: 0L
            val request = try {
                JsonParser.parseString(String(NXCrypto.decrypt(bytes, cryptoType, npsn))).asJsonObject
            } catch (e: Exception) {
                null
            }
            val npToken = try {
                JsonParser.parseString(String(NXCrypto.decrypt(hex(headers["npparams"].orEmpty()), cryptoType, npsn))).asJsonObject.text("npToken")
            } catch (e: Exception) {
                null
            }
            received += Received(exchange.requestMethod, path, null, headers, request)
            reply = if (request == null) {
                error(400, NXToyErrorCode.INVALID_ARGS, "Bad request", "The body does not decrypt with $cryptoType:$npsn.")
            } else {
                bolt(path, request, members[npsn], npToken, headers)
            }
            if (reply.status == 200) {
                val encrypted = NXCrypto.encrypt(reply.body.toString().toByteArray(), cryptoType, npsn)
                exchange.sendResponseHeaders(200, encrypted.size.toLong())
                exchange.responseBody.write(encrypted)
                return
            }
        } else {
            val request = runCatching { JsonParser.parseString(String(bytes)).asJsonObject }.getOrNull()
            received += Received(exchange.requestMethod, path, exchange.requestURI.rawQuery, headers, request)
            reply = plain(exchange.requestMethod, path, query(exchange.requestURI.rawQuery), headers, request ?: JsonObject())
        }
        val text = reply.body.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        reply.location?.let { exchange.responseHeaders.add("Location", it) }
        exchange.sendResponseHeaders(reply.status, text.size.toLong())
        exchange.responseBody.write(text)
    }

    /** A Bolt call: a member's call needs its current npToken. */
    private fun bolt(path: String, request: JsonObject, member: Member?, npToken: String?, headers: Map<String, String>): Reply {
        when (path) {
            "/sdk/signIn.nx", "/sdk/signInWithNexonOTP.nx" -> return signIn(request, npToken)
            "/sdk/enterToy.nx" -> {
                data.getAsJsonObject("maintenance")?.let { return Reply(200, it.deepCopy()) }
                if (npToken.isNullOrEmpty()) return ok(service())
            }
            "/sdk/getTermsList.nx" -> return ok(JsonObject().apply { add("terms", terms(member?.takeIf { npToken == it.npToken })) })
            "/sdk/resolveAlreadyLoginedUser.nx", "/sdk/recoverUser.nx" -> return heldSignIns.remove(request.text("ticket").orEmpty())
                ?.let { members[it] }?.let {
                    it.withdrawing = false
                    issueToken(it)
                    login(it)
                } ?: error(200, NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID, "Ticket not valid", "No sign-in held back with this ticket.")
            "/sdk/requestResetPasswordNPAA.nx" -> return findMember(request.text("userID"), null)
                ?.let { it.passwordResetRequested = true; ok(JsonObject()) } ?: unknownMember()
            "/sdk/reactivateAccount.nx" -> return findMember(request.text("memberId"), request.get("memberType")?.asInt)
                ?.let { it.reactivated = true; ok(JsonObject()) } ?: unknownMember()
            "/sdk/getCountry.nx" -> return ok(JsonObject().apply {
                addProperty("country", data.getAsJsonObject("countryByMcc")?.text(request.get("mcc")?.asString.orEmpty()) ?: headers["devicecountry"].orEmpty())
            })
            "/sdk/validateSecurityInfoWithNexonOTP.nx" -> {
                val owner = data.getAsJsonObject("otp")?.text(request.text("completeToken").orEmpty())
                return if (owner != null && owner == (request.text("memberSN") ?: request.text("platformUserId"))) {
                    ok(JsonObject().apply { addProperty("securityToken", NXCrypto.sha256HexString(request.text("completeToken") + owner)) })
                } else {
                    error(200, NXToyErrorCode.INVALID_ARGS, "OTP not valid", "No such completed OTP for this member.")
                }
            }
            "/sdk/getEventKeys.nx" -> return ok(data.getAsJsonObject("eventKeys")?.deepCopy() ?: JsonObject())
        }
        if (member == null || npToken.isNullOrEmpty()) return error(200, NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID, "Not signed in", "No member with this npsn and npToken.")
        if (npToken in member.expiredTokens) {
            if (path == "/sdk/createNPToken.nx") return ok(JsonObject().apply { addProperty("npToken", issueToken(member)) })
            return error(200, NXToyErrorCode.TOYSERVER_TOKEN_EXPIRED, "Token expired", "The npToken has expired.")
        }
        if (npToken != member.npToken) return error(200, NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID, "Auth not valid", "The npToken is not the member's.")
        return when (path) {
            "/sdk/createNPToken.nx" -> ok(JsonObject().apply { addProperty("npToken", issueToken(member)) })
            "/sdk/enterToy.nx" -> ok(service())
            "/sdk/getUserInfo.nx" -> ok(JsonObject().apply {
                addProperty("npsn", member.npsn.toString())
                addProperty("npToken", member.npToken)
                addProperty("npaCode", npaCode(member))
                addProperty("memType", member.memType)
                addProperty("userID", member.userId)
            })
            "/sdk/agreeTerms.nx", "/sdk/agreeTermsWithoutUpdateToyToken.nx" -> agree(member, request.getAsJsonArray("terms"))
            "/sdk/logoutSVC.nx" -> {
                member.npToken = null
                ok(JsonObject())
            }
            "/sdk/getArenaCsInfo.nx" -> ok((data.getAsJsonObject("arenaCsInfo") ?: JsonObject()).deepCopy().apply { addProperty("guid", member.npsn.toString()) })
            "/sdk/getUrlCallSettings.nx" -> ok(JsonObject().apply {
                request.getAsJsonArray("placementIds")?.forEach { id -> data.getAsJsonObject("urlCallSettings")?.get(id.asString)?.let { add(id.asString, it) } }
            })
            "/sdk/getVisiblePlacements.nx" -> ok(JsonObject().apply {
                val visible = data.getAsJsonArray("visiblePlacements") ?: JsonArray()
                add("placementId", JsonArray().apply { request.getAsJsonArray("placementId")?.filter { it in visible }?.forEach { add(it) } })
            })
            "/sdk/putPolicy.nx", "/sdk/deletePolicy.nx" -> {
                val type = request.get("type")?.asInt ?: 0
                if (policies(member).none { it.asJsonObject.get("type").asInt == type } || request.text("value").isNullOrEmpty()) {
                    error(200, NXToyErrorCode.INVALID_ARGS, "No such policy", "The service has no policy $type, or no value was sent.")
                } else {
                    member.policyStatus[type] = if (path == "/sdk/putPolicy.nx") 1 else 2
                    ok(JsonObject().apply {
                        add("policy", JsonArray().apply { add(JsonObject().apply { addProperty("type", type); addProperty("status", member.policyStatus[type]) }) })
                        addProperty("isSubscription", 0)
                    })
                }
            }
            "/sdk/putFundsSettlementPolicy.nx" -> {
                member.birth = request.text("birth")
                ok(JsonObject().apply {
                    add("policy", JsonObject().apply {
                        addProperty("type", FUNDS_SETTLEMENT_POLICY)
                        addProperty("status", if (age(member.birth.orEmpty()) >= 18) 1 else 2)
                    })
                    addProperty("isSubscription", 0)
                })
            }
            "/sdk/issueWebToken.nx" -> ok(JsonObject().apply {
                val webToken = UUID.randomUUID().toString()
                webTokens[webToken] = member.npsn
                addProperty("webToken", webToken)
                addProperty("state", UUID.randomUUID().toString())
            })
            "/sdk/getPolicyList.nx" -> ok(JsonObject().apply {
                add("policyList", policies(member).apply {
                    add(JsonObject().apply {
                        addProperty("type", FUNDS_SETTLEMENT_POLICY)
                        addProperty("status", if (age(member.birth.orEmpty()) >= 18) 1 else 2)
                        add("termsList", data.getAsJsonArray("fundsSettlementTerms") ?: JsonArray())
                    })
                })
            })
            else -> screens(path, request, member, headers) ?: error(404, NXToyErrorCode.INVALID_ARGS, "Not found", "Nothing at $path.")
        }
    }

    private fun plain(method: String, path: String, query: Map<String, String>, headers: Map<String, String>, request: JsonObject): Reply {
        val segments = path.trim('/').split('/')
        return when {
            path == "/sdk/signInWithTicket.nx" -> tickets.remove(headers["ias-ticket"])?.let { members[it] }
                ?.let { login(it) } ?: error(200, NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID, "Ticket not valid", "No such ticket.")
            path == "/sdk/agreeTermsWithTicket.nx" -> tickets[headers["ias-ticket"]]?.let { members[it] }
                ?.let { agree(it, request.getAsJsonArray("terms")) } ?: error(200, NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID, "Ticket not valid", "No such ticket.")
            path == "/sdk/termsByGameToken.nx" -> {
                val token = headers["x-insign-game-token"]
                val member = members.values.firstOrNull { it.npToken == token }
                when {
                    member != null -> ok(JsonObject().apply { add("terms", terms(member)) })
                    members.values.any { token in it.expiredTokens } -> error(200, NXToyErrorCode.TOYSERVER_TOKEN_EXPIRED, "Token expired", "The game token has expired.")
                    else -> error(200, NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID, "Auth not valid", "No member with this game token.")
                }
            }
            path == "/playnow/signin/local" -> playNowSignIn(request)
            path == "/playnow/code" -> members.values.firstOrNull { it.npToken != null && it.npToken == headers["x-ias-game-token"] }?.let {
                Reply(200, JsonObject().apply {
                    addProperty("code", (it.npsn % 1000000).toString().padStart(6, '0'))
                })
            } ?: error(401, NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID, "Game token not valid", "No member with this game token.")
            data.text("clientId").let { known -> known != null && (request.text("client_id") ?: query["clientId"] ?: known) != known } ->
                error(400, NXToyErrorCode.INVALID_ARGS, "Unknown client", "No client ${request.text("client_id") ?: query["clientId"]}.")
            path == "/api/v1/community" || (segments.size == 5 && segments[4] == "communityInfo") -> community(segments, query)
            segments.size == 5 && segments[2] == "board" && segments[4] == "threads" -> threads(segments[3], query)
            path.startsWith("/v1/user-consent") -> userConsent(path, headers, request)
            path.startsWith("/v1/") && segments.getOrNull(1) != "carts" -> stamp(path, headers, request)
            segments.getOrNull(1) == "carts" -> cart(method, segments, headers, request)
            path == "/analytics/logs" -> analytics(request)
            path.startsWith("/iiv/") && path != "/iiv/result" -> identityVerification(headers["x-ias-web-token"])
            path == "/account/createOrGet" || path == "/account/link" -> arenaAccount(path, request)
            segments.size == 2 && segments[0] == "push" -> push(segments[1], request)
            else -> error(404, NXToyErrorCode.INVALID_ARGS, "Not found", "Nothing at $path.")
        }
    }

    private fun analytics(request: JsonObject): Reply {
        val logs = request.getAsJsonArray("logs")?.map { it.asJsonObject } ?: return Reply(400, JsonObject().apply { addProperty("error", "no logs") })
        val serviceIds = data.getAsJsonArray("analyticsServiceIds")?.map { it.asString }
        logs.firstOrNull { it.text("logtype").isNullOrEmpty() }?.let { return Reply(400, JsonObject().apply { addProperty("error", "a log without logtype") }) }
        logs.firstOrNull { serviceIds != null && it.text("serviceid") !in serviceIds }?.let {
            return Reply(403, JsonObject().apply { addProperty("error", "unknown service ${it.text("serviceid")}") })
        }
        analyticsLogs += logs
        return Reply(200, JsonObject().apply { addProperty("count", logs.size) })
    }

    /**
     * Sends a push to a registered device through FCM's stand-in: data with a "pushId" (one is made
     * when missing). False for a token that is not registered.
     */
    fun push(pushToken: String, data: Map<String, String>): Boolean {
        if (pushToken !in pushRegistrations) return false
        val pushData = if ("pushId" in data) data else data + ("pushId" to (nextNpsn.get() + sentPushes.size).toString())
        sentPushes[pushData.getValue("pushId")] = pushData
        return FirebaseMessaging.deliver(pushToken, pushData)
    }

    /**
     * The push server: register (pushToken, the member's npToken or none), getPolicy (the policies of
     * the member's last registered device, or of the device the npToken registered), setPolicy
     * (pushToken, policies), and the reports ack and clickAck (of a push sent), log and upstream.
     * A new device's policies are data's "pushPolicies", else ad and night pushes on.
     */
    private fun push(call: String, request: JsonObject): Reply {
        val npToken = request.text("npToken").orEmpty()
        val member = members.values.firstOrNull { npToken.isNotEmpty() && it.npToken == npToken }
        val pushId = request.getAsJsonObject("message")?.text("pushId") ?: request.text("pushId")
        return when (call) {
            "register" -> when {
                request.text("pushToken").isNullOrEmpty() -> error(400, NXToyErrorCode.INVALID_ARGS, "No push token", "register needs a pushToken.")
                npToken.isNotEmpty() && member == null -> error(401, NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID, "Auth not valid", "No member with this npToken.")
                else -> {
                    val token = request.text("pushToken")!!
                    val policies = pushRegistrations[token]?.policies ?: (data.getAsJsonObject("pushPolicies") ?: DEFAULT_PUSH_POLICIES).deepCopy()
                    pushRegistrations[token] = PushRegistration(token, member?.npsn, request.text("locale"), request.text("country"), policies)
                    Reply(200, JsonObject())
                }
            }
            "getPolicy" -> pushRegistrations.values.lastOrNull { member != null && it.npsn == member.npsn }
                ?.let { Reply(200, JsonObject().apply { add("policies", it.policies) }) }
                ?: error(404, NXToyErrorCode.INVALID_ARGS, "Not registered", "No device registered for this member.")
            "setPolicy" -> pushRegistrations[request.text("pushToken").orEmpty()]?.let { registration ->
                request.getAsJsonObject("policies")?.let { registration.policies = it; Reply(200, JsonObject()) }
                    ?: error(400, NXToyErrorCode.INVALID_ARGS, "No policies", "setPolicy needs policies.")
            } ?: error(404, NXToyErrorCode.INVALID_ARGS, "Not registered", "No device registered with this push token.")
            "ack", "clickAck" -> if (pushId != null && pushId in sentPushes) Reply(200, JsonObject())
                else error(404, NXToyErrorCode.INVALID_ARGS, "Unknown push", "No push $pushId was sent.")
            "log", "upstream" -> Reply(200, JsonObject())
            else -> error(404, NXToyErrorCode.INVALID_ARGS, "Not found", "Nothing at /push/$call.")
        }
    }

    /** The service's policies (data "policies": [{type, status, termsList}]) with the member's answers. */
    private fun policies(member: Member): JsonArray = JsonArray().apply {
        data.getAsJsonArray("policies")?.forEach { policy ->
            add(policy.asJsonObject.deepCopy().apply { member.policyStatus[get("type").asInt]?.let { addProperty("status", it) } })
        }
    }

    private fun signIn(request: JsonObject, npToken: String?): Reply {
        val memType = request.get("memType")?.asInt ?: 0
        val userId = request.text("userID").takeUnless { it.isNullOrEmpty() } ?: request.text("uuid").orEmpty()
        val password = request.text("passwd").orEmpty()
        val member = findMember(userId, memType) ?: Member(nextNpsn.getAndIncrement(), memType, userId, password).also { members[it.npsn] = it }
        if (member.password != password) return error(200, NXToyErrorCode.INVALID_ARGS, "Wrong ID or password", "The password does not match the account's.")
        if (member.withdrawing) return holdBack(member, NXToyErrorCode.WITHDRAWAL_PROCESSING_BY_THE_USER, "Leaving the service", "The member asked to leave the service.")
        if (member.npToken != null && member.npToken != npToken) {
            return holdBack(member, NXToyErrorCode.USING_NPSN_USER_NEED_RESOLVE, "Signed in elsewhere", "The member is signed in with another npToken.")
        }
        if (data.getAsJsonArray("arenaMigration")?.any { it.asInt == memType } == true && member.npsn.toString() !in arenaLinks.values) {
            return Reply(200, JsonObject().apply {
                addProperty("errorCode", AuthErrorCode.NeedToCreateArenaAccount.value)
                addProperty("errorText", "Arena account needed")
                addProperty("errorDetail", "The member's membership moves to Arena accounts.")
                add("result", JsonObject().apply {
                    addProperty("guid", member.npsn.toString())
                    addProperty("token", issueToken(member))
                    addProperty("prevGuid", member.npsn.toString())
                    addProperty("prevMemberId", member.userId)
                    addProperty("prevMemberType", memType)
                })
            })
        }
        issueToken(member)
        return login(member)
    }

    private fun playNowSignIn(request: JsonObject): Reply {
        val hash = request.text("local_credential_hash").orEmpty()
        val uid = request.text("playnow_uid").orEmpty()
        val member = if (uid.isEmpty()) {
            Member(nextNpsn.getAndIncrement(), NXToyLoginType.LoginTypePlayNow.value, "playnow-" + UUID.randomUUID(), "").also { it.localCredentialHash = hash; members[it.npsn] = it }
        } else {
            members.values.firstOrNull { it.userId == uid && it.localCredentialHash == hash && hash.isNotEmpty() }
        } ?: return error(401, NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID, "Local credential not valid", "No PlayNow guest with this ID and credential.")
        val ticket = UUID.randomUUID().toString()
        tickets[ticket] = member.npsn
        return Reply(200, JsonObject().apply { addProperty("playnow_uid", member.userId); addProperty("ticket", ticket) })
    }

    private fun login(member: Member): Reply {
        if (member.npToken == null) issueToken(member)
        return ok(JsonObject().apply {
            addProperty("guid", member.npsn.toString())
            addProperty("token", member.npToken)
            addProperty("memType", member.memType)
            addProperty("npaCode", npaCode(member))
            add("terms", terms(member))
        })
    }

    private fun holdBack(member: Member, code: NXToyErrorCode, text: String, detail: String): Reply {
        val ticket = UUID.randomUUID().toString()
        heldSignIns[ticket] = member.npsn
        return Reply(200, error(200, code, text, detail).body.apply { add("result", JsonObject().apply { addProperty("ticket", ticket) }) })
    }

    private fun service(): JsonObject = data.getAsJsonObject("service")?.deepCopy() ?: JsonObject()

    private fun agree(member: Member, terms: JsonArray?): Reply {
        terms?.forEach { term -> term.asJsonObject.let { member.agreedTerms[it.get("termID").asInt] = it.get("isAgree").asInt } }
        return ok(JsonObject().apply {
            addProperty("npToken", member.npToken)
            add("terms", terms(member))
        })
    }

    /** The terms the server holds, with the member's answers (else the term's own isAgree, or 0). */
    private fun terms(member: Member?): JsonArray = JsonArray().apply {
        data.getAsJsonArray("terms")?.forEach { term ->
            add(term.asJsonObject.deepCopy().apply { addProperty("isAgree", member?.agreedTerms?.get(get("termID").asInt) ?: get("isAgree")?.asInt ?: 0) })
        }
    }

    private fun community(segments: List<String>, query: Map<String, String>): Reply {
        val community = data.getAsJsonObject("community")
        val country = query["countryCode"].orEmpty()
        return when {
            community == null || (segments.size == 5 && segments[3] != community.text("alias")) ->
                communityError(404, 1, "not_found", "No such community.")
            community.getAsJsonArray("countryCodes")?.any { it.asString == country } != true ->
                communityError(400, 2, "country_not_supported", "The community is not open in $country.")
            else -> Reply(200, community)
        }
    }

    private fun threads(boardId: String, query: Map<String, String>): Reply {
        val threads = data.getAsJsonObject("threads")?.getAsJsonArray(boardId) ?: return communityError(404, 1, "not_found", "No board $boardId.")
        val pageSize = query["pageSize"]?.toIntOrNull() ?: threads.size()
        return Reply(200, JsonObject().apply { add("threads", JsonArray().apply { threads.take(pageSize).forEach { add(it) } }) })
    }

    /**
     * The stamp server, for callers with a ticket: issue makes a stamp for a member's product;
     * purchase takes the vendor's purchase as its payment and answers the stamp token (again for a
     * paid one); delivery marks a paid stamp got by the game; restore answers the member's paid
     * stamps not delivered; market/products the asked products that the market sells (data
     * "marketProducts": [...]).
     */
    private fun stamp(path: String, headers: Map<String, String>, request: JsonObject): Reply {
        if (headers["x-toy-ticket"].isNullOrEmpty()) {
            return Reply(401, JsonObject().apply { addProperty("error_code", NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code); addProperty("error", "unauthorized"); addProperty("error_description", "No ticket.") })
        }
        val stamp = stamps[request.text("stamp_id").orEmpty()]
        return when (path) {
            "/v1/issue" -> {
                val id = "t${System.currentTimeMillis()}:${UUID.randomUUID().toString().replace("-", "")}:${request.text("market_type")}"
                stamps[id] = Stamp(id, request.text("user_id").orEmpty(), request.text("product_id").orEmpty(),
                    request.text("quantity")?.toInt() ?: 1, request.text("service_payload").orEmpty())
                Reply(200, JsonObject().apply { addProperty("stampId", id) })
            }
            "/v1/purchase" -> when {
                stamp == null || stamp.productId != request.text("product_id") -> error(400, NXToyErrorCode.INVALID_ARGS, "No such stamp", "No stamp ${request.text("stamp_id")} for ${request.text("product_id")}.")
                request.text("purchase_id").isNullOrEmpty() || request.text("receipt").isNullOrEmpty() -> error(400, NXToyErrorCode.INVALID_ARGS, "No purchase", "The vendor's purchase is missing.")
                else -> {
                    if (stamp.stampToken == null) stamp.stampToken = UUID.randomUUID().toString()
                    Reply(200, JsonObject().apply { addProperty("stampToken", stamp.stampToken); addProperty("servicePayload", stamp.servicePayload) })
                }
            }
            "/v1/delivery" -> if (stamp?.stampToken == null) {
                error(400, NXToyErrorCode.INVALID_ARGS, "Not paid", "The stamp ${request.text("stamp_id")} is not paid.")
            } else {
                stamp.delivered = true
                Reply(200, JsonObject())
            }
            "/v1/restore" -> Reply(200, JsonObject().apply {
                add("restoreStamps", JsonArray().apply {
                    stamps.values.filter { it.userId == request.text("user_id") && it.stampToken != null && !it.delivered }.sortedBy { it.id }.forEach {
                        add(JsonObject().apply {
                            addProperty("stampId", it.id)
                            addProperty("stampToken", it.stampToken)
                            addProperty("servicePayload", it.servicePayload)
                            add("products", JsonArray().apply { add(JsonObject().apply { addProperty("productId", it.productId); addProperty("quantity", it.quantity) }) })
                        })
                    }
                })
            })
            "/v1/market/products" -> {
                val asked = JsonParser.parseString(String(Base64.getDecoder().decode(request.text("pids").orEmpty()))).asJsonArray
                val sold = data.getAsJsonArray("marketProducts") ?: JsonArray()
                Reply(200, JsonObject().apply { add("pids", JsonArray().apply { asked.filter { it in sold }.forEach { add(it) } }) })
            }
            else -> error(404, NXToyErrorCode.INVALID_ARGS, "Not found", "Nothing at $path.")
        }
    }

    private fun cart(method: String, segments: List<String>, headers: Map<String, String>, request: JsonObject): Reply {
        if (headers["x-inface-api-key"] !in sdkKeys) return error(401, NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID, "No API key", "The incart API key is missing or not one that getSdkKey gave.")
        if (segments.size == 2 && method == "POST") {
            val member = members.values.firstOrNull { it.npToken != null && it.npToken == headers["authorization"] }
                ?: return error(401, NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID, "Auth not valid", "No member with this token.")
            val shopId = request.text("shopId").orEmpty()
            val cartId = "${member.npsn}-$shopId"
            carts.getOrPut(cartId) { member.npsn to CopyOnWriteArrayList() }
            return Reply(200, JsonObject().apply { addProperty("cartId", cartId) })
        }
        val items = carts[segments.getOrNull(2)]?.second ?: return error(404, NXToyErrorCode.INVALID_ARGS, "No such cart", "No cart ${segments.getOrNull(2)}.")
        return when (segments.getOrNull(3)) {
            "items" -> {
                request.getAsJsonArray("products")?.forEach { items += it.asJsonObject }
                Reply(200, JsonObject())
            }
            "count" -> Reply(200, JsonObject().apply { addProperty("count", items.sumOf { it.get("quantity")?.asInt ?: 1 }) })
            else -> error(404, NXToyErrorCode.INVALID_ARGS, "Not found", "Nothing at /${segments.joinToString("/")}.")
        }
    }

    /** The Bolt calls of the platform's screens and commands: banners, promotions, plates, unregistering, trusted devices. */
    private fun screens(path: String, request: JsonObject, member: Member, headers: Map<String, String>): Reply? = when (path) {
        "/sdk/getBanners.nx" -> ok(banners(data.getAsJsonObject("banners")?.getAsJsonArray(request.get("group")?.asString.orEmpty())))
        "/sdk/getEndingBanners.nx" -> ok(banners(data.getAsJsonArray("endingBanners")))
        "/sdk/incrBannerClickCount.nx" -> {
            bannerClicks.merge(request.get("bannerId").asLong, 1, Int::plus)
            ok(JsonObject())
        }
        "/sdk/getPromotion.nx" -> data.getAsJsonObject("promotions")?.getAsJsonObject(request.text("placementId").orEmpty())?.let {
            ok(page(it).apply { addProperty("placementId", request.text("placementId")) })
        } ?: error(200, NXToyErrorCode.PROMOTION_DATA_EMPTY, "No promotion", "The placement has no promotion now.")
        "/sdk/getBasePlate.nx" -> ok(JsonObject().apply {
            add("recipes", JsonArray().apply {
                data.getAsJsonObject("plates")?.getAsJsonArray(request.get("group")?.asString.orEmpty())?.forEach { recipe ->
                    add(recipe.asJsonObject.deepCopy().apply { getAsJsonObject("meta")?.let { add("meta", page(it)) } })
                }
            })
        })
        "/sdk/unregisterSVC.nx" -> {
            member.withdrawing = true
            member.npToken = null
            ok(JsonObject())
        }
        "/sdk/unregisterNexonMembership.nx" -> if (NXToyLoginType.isMainProviderType(member.memType)) {
            members.remove(member.npsn)
            ok(JsonObject())
        } else {
            error(200, NXToyErrorCode.INVALID_ARGS, "No membership", "A guest has no membership to leave.")
        }
        "/sdk/validateTrustedDevice.nx" -> trustedDevice(member, headers["uuid"].orEmpty())
        "/sdk/getSdkKey.nx" -> ok(JsonObject().apply { addProperty("sdkKey", UUID.randomUUID().toString().also { sdkKeys += it }) })
        else -> null
    }

    /** This device's status among the member's trusted devices (data "trustedDevice"; without it the console is off). */
    private fun trustedDevice(member: Member, uuid: String): Reply {
        val settings = data.getAsJsonObject("trustedDevice") ?: return Reply(200, JsonObject().apply {
            addProperty("errorCode", NXPSecurityErrorCode.TRUSTED_DEVICE_CONSOLE_OFF.code)
            addProperty("errorText", "Trusted devices are off")
            addProperty("errorDetail", "The service does not use trusted devices.")
        })
        val max = settings.get("maxDeviceCount")?.asInt ?: 0
        val devices = settings.getAsJsonObject("devices")?.getAsJsonArray(member.npsn.toString())?.map { it.asString }.orEmpty()
        val status = when {
            uuid in devices -> 2
            devices.isEmpty() -> 0
            devices.size >= max -> 3
            else -> 1
        }
        return ok(JsonObject().apply { addProperty("status", status); addProperty("maxDeviceCount", max) })
    }

    /**
     * The Arena account server: createOrGet makes the account of an email (or finds it, with its
     * password hash); link links a member (prevGuid) to an account, or answers the guid that the
     * account links already.
     */
    private fun arenaAccount(path: String, request: JsonObject): Reply {
        if (path == "/account/createOrGet") {
            val email = request.text("email").orEmpty()
            val account = arenaAccounts.getOrPut(email) { "arena-" + UUID.randomUUID() to request.text("password").orEmpty() }
            if (account.second != request.text("password")) return error(200, NXToyErrorCode.INVALID_ARGS, "Wrong password", "The password does not match the account's.")
            return ok(JsonObject().apply { addProperty("memberID", account.first) })
        }
        val linked = arenaLinks.putIfAbsent(request.text("memberID").orEmpty(), request.text("prevGuid").orEmpty())
        return ok(JsonObject().apply { if (linked != null && linked != request.text("prevGuid")) addProperty("linkedGuid", linked) })
    }

    /** Banners as the client gets them: their pages at this server. */
    private fun banners(banners: JsonArray?) = JsonObject().apply {
        add("banners", JsonArray().apply { banners?.forEach { add(page(it.asJsonObject)) } })
    }

    /** A banner's or promotion's data with its page ("path") as a URL of this server. */
    private fun page(item: JsonObject) = item.deepCopy().apply { addProperty("url", url + item.text("path").orEmpty()) }

    /**
     * The identity verification page: the member of the web token is verified at once, and the page
     * goes on to /iiv/result with the verification's key (or an error).
     */
    private fun identityVerification(webToken: String?): Reply {
        val result = if (webTokens.remove(webToken.orEmpty()) != null) {
            "iivKey=" + UUID.randomUUID()
        } else {
            "errorCode=${NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code}&errorText=Unknown+web+token"
        }
        return Reply(302, JsonObject(), "$url/iiv/result?$result")
    }

    /**
     * The consent popups (data "consentPopups": [{placement_code, button_type, contents_info}]): the
     * first that the member has not answered (else an empty answer), and the member's answers.
     */
    private fun userConsent(path: String, headers: Map<String, String>, request: JsonObject): Reply {
        val member = members.values.firstOrNull { it.npToken != null && it.npToken == headers["authorization"] }
            ?: return error(401, NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID, "Auth not valid", "No member with this token.")
        if (path == "/v1/user-consent/popup") {
            val popup = data.getAsJsonArray("consentPopups")?.map { it.asJsonObject }?.firstOrNull { it.text("placement_code") !in member.consents }
            return Reply(200, popup ?: JsonObject())
        }
        member.consents[request.text("placement_code").orEmpty()] = request.get("agreement_status").asInt
        return Reply(200, JsonObject().apply {
            addProperty("agreement_status", request.get("agreement_status").asInt)
            addProperty("agreed_at", java.time.Instant.now().toString())
        })
    }

    private fun findMember(userId: String?, memType: Int?): Member? =
        members.values.firstOrNull { it.userId == userId && (memType == null || it.memType == memType) }

    private fun issueToken(member: Member): String = UUID.randomUUID().toString().also { member.npToken = it }

    private fun npaCode(member: Member) = "NPA" + member.npsn.toString(36).uppercase()

    /** Whole years since a birth month given as yyyyMM. */
    private fun age(birth: String): Int {
        val now = Calendar.getInstance()
        val year = birth.take(4).toIntOrNull() ?: return 0
        val month = birth.drop(4).toIntOrNull() ?: 1
        return now.get(Calendar.YEAR) - year - if (now.get(Calendar.MONTH) + 1 < month) 1 else 0
    }

    private fun ok(result: JsonObject) = Reply(200, JsonObject().apply {
        addProperty("errorCode", 0)
        addProperty("errorText", "")
        addProperty("errorDetail", "")
        add("result", result)
    })

    private fun error(status: Int, code: NXToyErrorCode, text: String, detail: String) = Reply(status, JsonObject().apply {
        addProperty("errorCode", code.code)
        addProperty("errorText", text)
        addProperty("errorDetail", detail)
    })

    private fun unknownMember() = error(200, NXToyErrorCode.INVALID_ARGS, "Unknown member", "No member with this ID.")

    private fun communityError(status: Int, code: Int, error: String, description: String) = Reply(status, JsonObject().apply {
        addProperty("errorCode", code)
        addProperty("error", error)
        addProperty("errorDescription", description)
    })

    private fun JsonObject.text(key: String): String? = get(key)?.takeUnless { it.isJsonNull }?.asString

    private fun query(raw: String?): Map<String, String> = raw.orEmpty().split('&').filter { it.isNotEmpty() }
        .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8") }

    private fun hex(text: String): ByteArray = ByteArray(text.length / 2) { text.substring(it * 2, it * 2 + 2).toInt(16).toByte() }

    private companion object {
        /** The crypto type of each Bolt call; the other calls are plain JSON. */
        val BOLT_CRYPTO_TYPES = mapOf(
            "/sdk/signIn.nx" to "COMMON",
            "/sdk/signInWithNexonOTP.nx" to "COMMON",
            "/sdk/enterToy.nx" to "COMMON",
            "/sdk/resolveAlreadyLoginedUser.nx" to "COMMON",
            "/sdk/recoverUser.nx" to "COMMON",
            "/sdk/reactivateAccount.nx" to "COMMON",
            "/sdk/requestResetPasswordNPAA.nx" to "COMMON",
            "/sdk/validateSecurityInfoWithNexonOTP.nx" to "COMMON",
            "/sdk/getCountry.nx" to "COMMON",
            "/sdk/getEventKeys.nx" to "COMMON",
            "/sdk/createNPToken.nx" to "NPSN",
            "/sdk/getUserInfo.nx" to "NPSN",
            "/sdk/agreeTerms.nx" to "NPSN",
            "/sdk/getTermsList.nx" to "COMMON",
            "/sdk/agreeTermsWithoutUpdateToyToken.nx" to "NPSN",
            "/sdk/issueWebToken.nx" to "PRIVATE",
            "/sdk/getPolicyList.nx" to "PRIVATE",
            "/sdk/logoutSVC.nx" to "NPSN",
            "/sdk/getArenaCsInfo.nx" to "NPSN",
            "/sdk/getUrlCallSettings.nx" to "NPSN",
            "/sdk/getVisiblePlacements.nx" to "NPSN",
            "/sdk/putFundsSettlementPolicy.nx" to "PRIVATE",
            "/sdk/getBanners.nx" to "NPSN",
            "/sdk/getEndingBanners.nx" to "NPSN",
            "/sdk/incrBannerClickCount.nx" to "NPSN",
            "/sdk/getPromotion.nx" to "NPSN",
            "/sdk/getBasePlate.nx" to "NPSN",
            "/sdk/unregisterSVC.nx" to "NPSN",
            "/sdk/unregisterNexonMembership.nx" to "NPSN",
            "/sdk/validateTrustedDevice.nx" to "COMMON",
            "/sdk/getSdkKey.nx" to "COMMON",
            "/sdk/putPolicy.nx" to "COMMON",
            "/sdk/deletePolicy.nx" to "COMMON"
        )
        val DEFAULT_PUSH_POLICIES: JsonObject = JsonParser.parseString(
            """{"adPolicy":{"key":"1","enable":true},"nightPolicy":{"key":"2","enable":true},"gamePolicies":{}}"""
        ).asJsonObject
        const val FUNDS_SETTLEMENT_POLICY = 3
    }
}
