/*
 * Runs the user-test SDK inside the started game against two local servers: PlatformServer, whose
 * service config turns on streaming, survey and screenshot, and ToyTestServer, which serves three
 * commands and one survey pack. Setup points the application config at both servers, drops the
 * session, runs NPAccount's static finalizer so the facade is rebuilt, and sends MTKSDK's log
 * lines to messages, all before start(). Each test signs in through NexonToy and waits for those
 * log lines. It then feeds game logs through log(), which wraps them as the livestream delivers
 * them, and checks the requests the toy server received.
 */
package kr.co.callalin.npaccount.lorralor

import android.app.Activity
import android.content.Intent
import com.callalin.core.requestpostman.NXToyRequestPostmanTest
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.android.NXPApplicationConfigManager
import com.callalin.platform.NXPFinalizer
import com.callalin.testserver.PlatformServer
import com.ea.nimble.INimbleNexonToy
import com.ea.nimble.NexonToy
import io.lorralor.android.apptest.NexonGSMTKManager
import io.lorralor.android.apptest.NexonGSMTKService
import io.lorralor.android.apptest.manager.NexonGSRTCManager
import io.lorralor.android.apptest.utility.Global
import io.lorralor.sdk.sectionsurvey.ui.MTKSectionSurveyActivity
import io.lorralor.sharedmodule.manager.KmmSurveyDataManager
import io.lorralor.testserver.ToyTestServer
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicReference
import jp.co.callalin.fmja.GameTest
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kr.co.callalin.npaccount.NPAccount
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The user-test SDK in the started app: the platform's session starts it (the engine signs in through
 * NimbleNexonToyImpl -> NPAccount -> MTKSDK -> MTKManager -> NexonGSMTKManager -> KmmTOYManager.login at the
 * test-server stand-in), and game logs that the livestream hands in for the SDK target "lorralor" run its
 * commands (survey, screenshot upload, recording).
 */
class MTKSDKTest : GameTest() {
    /**
     * Three commands, each matched by a game log type: stage_clear with stage >= 3 opens survey
     * pack1, boss_kill uploads a 3000 ms screen capture, and match_start starts a 60000 ms
     * recording.
     */
    private val commands = """[
        {"commandID":"c-survey","filter":{"type":"stage_clear","conditions":[{"operator":"greaterEqual","valueType":"int64","key":"stage","value":"3"}]},
         "action":{"type":"survey","option":{"offset":0,"duration":0,"surveyPackID":"pack1"}}},
        {"commandID":"c-capture","filter":{"type":"boss_kill","conditions":[]},
         "action":{"type":"screenCapture","option":{"offset":0,"duration":3000,"surveyPackID":""}}},
        {"commandID":"c-rec","filter":{"type":"match_start","conditions":[]},
         "action":{"type":"recordingStart","option":{"offset":0,"duration":60000,"surveyPackID":""}}}]"""
    private lateinit var platform: PlatformServer
    private lateinit var toy: ToyTestServer
    /**
     * A copy-on-write list, so the logger can append from other threads while the test thread
     * counts and scans it.
     */
    private val messages = CopyOnWriteArrayList<String>()

    @Before
    fun startApp() {
        // lorralorUsage turns on the three features whose flags the login body must report as
        // true.
        platform = PlatformServer("""{"service":{"lorralorUsage":{"streaming":true,"survey":true,"screenshot":true}}}""", 0)
        // The survey pack is keyed by command ID c-survey, and its objectId matches that command's
        // surveyPackID, pack1.
        toy = ToyTestServer("""{"commands":$commands,
            "surveyPacks":{"c-survey":{"objectId":"pack1","title":"Pack","allowPrev":true,"triggerRule":{"type":"event"}}}}""")
        NXPApplicationConfigManager.getInstance(false).setApplicationConfig(LorralorServerConfig(platform.url, toy.url))
        NXToySessionManager.getInstance().setSession(null)
        // a new process's facade, made for this test's app (as NXPDisposalUtil finalizes it)
        (NPAccount::class.java.getDeclaredField("finalizer").apply { isAccessible = true }.get(null) as NXPFinalizer).finalize()
        // Set before start() so that the login and capture messages the tests wait on are not
        // missed.
        MTKSDK.setLogger { messages += it }
        start()
    }

    @After
    fun stopServers() {
        // the app goes to the background as its game closes (the device's process lifecycle)
        NexonGSMTKManager.onAppBackground()
        NXToySessionManager.getInstance().setSession(null)
        platform.close()
        toy.close()
    }

    /**
     * Polls the condition for up to 15 s, idling the app between checks; when time runs out, check
     * throws IllegalStateException naming what was awaited.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            idle()
            Thread.sleep(20)
        }
    }

    /** The engine's call, and the bridge's reply code. */
    private fun call(request: (INimbleNexonToy.RequestCallback) -> Unit): String {
        // The callback's third argument is the reply code; await blocks until it is set.
        val reply = AtomicReference<String>()
        request { _, _, code -> reply.set(code) }
        return NXToyRequestPostmanTest.await(reply)
    }

    private fun signIn() {
        // Counts the success lines already logged, so that a second sign-in waits for a new line
        // and not for an earlier one.
        val logins = messages.count { it == "lorralor: login succeeded." }
        assertEquals("0", call { NexonToy.getComponent().login(0, it) })
        waitFor("the user-test login") { messages.count { it == "lorralor: login succeeded." } > logins }
    }

    /** A game log as the livestream hands it in for the user-test SDK. */
    private fun log(type: String, fields: String, eventName: String = "im::sdk_event::lorralor") {
        // The inner log is built as {"type":T,"T":fields} with its quotes escaped, because it
        // travels as a JSON string under ls_data.message.data; for example, boss_kill with {}
        // gives {\"type\":\"boss_kill\",\"boss_kill\":{}}.
        val data = """{"type":"$type","$type":$fields}""".replace("\"", "\\\"")
        // eventName defaults to the lorralor SDK event; a test passes another name to check that
        // such logs are ignored.
        NPAccount.getInstance()!!.onLivestreamSdkTargetEvent("lorralor", eventName, """{"ls_data":{"message":{"data":"$data"}}}""")
        idle()
    }

    @Test
    fun eachSignInLogsInToTheTestServerAndSigningOutEndsTheCommands() {
        signIn()
        val session = NXToySessionManager.getInstance().validSession!!
        // single() fails unless exactly one login reached the toy server.
        val login = toy.received("/login").single()
        assertEquals(session.nptoken, login.headers["user-code"])
        assertEquals(session.userId, login.headers["nexon-member-sn"])
        assertEquals("2900", login.headers["nexon-service-id"])
        assertEquals("android", login.headers["app-system"])
        val body = login.json!!.jsonObject
        // Reads the recording, survey and capture flags of the login body as JSON primitive
        // strings.
        assertEquals(listOf("true", "true", "true"), listOf("recording", "survey", "capture").map { body[it]?.jsonPrimitive?.content })

        assertEquals("0", call { NexonToy.getComponent().logout(it) })
        // After logout a stage_clear that matches must not fetch a survey pack; the fixed 300 ms
        // sleep gives a stray request time to arrive.
        log("stage_clear", """{"stage":3}""")
        Thread.sleep(300)
        assertTrue(toy.received("/getSurveyPack").isEmpty())

        // the same member signs in again: the SDK logs in again with the new npToken
        signIn()
        // The second login is sent with the current session's npToken and the same member number.
        assertEquals(NXToySessionManager.getInstance().validSession!!.nptoken, toy.received("/login").last().headers["user-code"])
        assertEquals(session.userId, toy.received("/login").last().headers["nexon-member-sn"])
    }

    @Test
    fun aMatchingGameLogOpensItsSurveyAndOthersDoNothing() {
        signIn()
        // Stage 2 fails the greaterEqual 3 condition, the next log carries another event name, and
        // the payload after it is not JSON, so none of the three may fetch a survey pack.
        log("stage_clear", """{"stage":2}""")
        log("stage_clear", """{"stage":3}""", eventName = "im::sdk_event::other")
        NPAccount.getInstance()!!.onLivestreamSdkTargetEvent("lorralor", "im::sdk_event::lorralor", "not json")
        Thread.sleep(300)
        assertTrue(toy.received("/getSurveyPack").isEmpty())

        log("stage_clear", """{"stage":3}""")
        // The survey opens as an activity started from the game, so its start is the sign that the
        // pack was fetched.
        waitFor("the survey") { shadowOf(game).peekNextStartedActivity() != null }
        assertEquals("c-survey", toy.received("/getSurveyPack").single().json!!.jsonObject["commandID"]!!.jsonPrimitive.content)
        val survey = shadowOf(game).nextStartedActivity
        assertEquals(MTKSectionSurveyActivity::class.java.name, survey.component!!.className)
        assertEquals("inapp", survey.getStringExtra("packType"))
        assertEquals("pack1", survey.getStringExtra("EXTRA_SURVEYPACK_ID"))
        // the section screens go back within this pack
        assertEquals("pack1", KmmSurveyDataManager.currentSurveyPack?.objectId)
        assertTrue(KmmSurveyDataManager.allowBackToPreviousSection)
    }

    @Test
    fun aScreenshotCommandUploadsTheLastSecondsOfTheOneSecondCapture() {
        signIn()
        // Capturing begins after sign-in; the 2.5 s sleep lets it record before the boss_kill log
        // asks for the last seconds.
        waitFor("the capture") { messages.contains("lorralor: screen capture initiated") }
        Thread.sleep(2500)

        log("boss_kill", "{}")
        // Advances the app's clock by the command's 3000 ms duration; its offset is 0.
        run(3000) // the command's offset and duration, on the app's clock
        waitFor("the upload") { toy.received("/screenCapture/complete").isNotEmpty() }
        val files = toy.received("/screenCapture/getUploadUrls").single().json!!.jsonObject["fileList"]!!.jsonArray
        // A range rather than a fixed count; every listed file must have been uploaded with a
        // non-empty body, and the failure message prints the list.
        assertTrue(files.toString(), files.size in 2..4)
        assertEquals(files.size, toy.uploads.size)
        assertTrue(toy.uploads.values.all { it.isNotEmpty() })
        val complete = toy.received("/screenCapture/complete").single().json!!.jsonObject
        assertEquals("c-capture", complete["commandID"]!!.jsonPrimitive.content)
        assertEquals(files.size, complete["uploadInfoList"]!!.jsonArray.size)
    }

    @Test
    fun aRecordingCommandStartsStreamingAndOneWhileItRunsIsReportedSkipped() {
        signIn()
        log("match_start", "{}")
        // Recording first asks for screen-capture consent through a startActivityForResult with
        // REQUEST_SCREEN_SHARING.
        waitFor("the capture consent") { shadowOf(game).peekNextStartedActivityForResult() != null }
        val consent = shadowOf(game).nextStartedActivityForResult
        assertEquals(Global.REQUEST_SCREEN_SHARING, consent.requestCode)

        // A second match_start while the first recording waits is reported to /skippedJob with the
        // same command ID.
        log("match_start", "{}")
        waitFor("the skipped job") { toy.received("/skippedJob").isNotEmpty() }
        val skipped = toy.received("/skippedJob").single().json!!.jsonObject
        assertEquals("c-rec", skipped["commandID"]!!.jsonPrimitive.content)

        // the consent's answer reaches the SDK through the game's activity result (Nimble -> NPAccount -> MTKSDK)
        shadowOf(game).receiveResult(consent.intent, Activity.RESULT_OK, Intent())
        // Consent makes the SDK start NexonGSMTKService; creating that service here lets the SDK
        // ask the server for the room of c-rec.
        val service = shadowOf(game).nextStartedService
        assertEquals(NexonGSMTKService::class.java.name, service.component!!.className)
        val controller = Robolectric.buildService(NexonGSMTKService::class.java, service).create()
        waitFor("the room") { toy.received("/getJanusRoomInfo").isNotEmpty() }
        assertEquals("c-rec", toy.received("/getJanusRoomInfo").single().json!!.jsonObject["commandID"]!!.jsonPrimitive.content)
        // Stopping the stream must not ask for consent again; destroying the controller then ends
        // the service.
        NexonGSRTCManager.stopRTCStreaming("test over")
        assertNull(shadowOf(game).nextStartedActivityForResult)
        controller.destroy()
    }
}
