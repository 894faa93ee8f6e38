/*
 * Exercises KmmTOYManager and its network helpers against a ToyTestServer seeded with three
 * commands and one survey pack. The tests cover login with its headers and body, a failed login,
 * command matching on game logs, the survey-pack fetch, skipped-job reporting and the screenshot
 * upload. setUp resets the shared singletons (the identity fields, the screenshot store and the
 * activity stack) and installs an action handler that adds the job from each callback to jobs, so
 * each test reads back which commands fired. Asynchronous work is awaited with waitFor, which
 * drains the Robolectric main looper between 20 ms sleeps until a condition holds or ten seconds
 * pass.
 */
package io.lorralor.sharedmodule.manager

import android.os.Looper
import io.lorralor.android.apptest.MTKApplicationTracker
import io.lorralor.sharedmodule.enum_.KmmOSType
import io.lorralor.sharedmodule.enum_.KmmSystemType
import io.lorralor.sharedmodule.model.KmmCommandActionType
import io.lorralor.sharedmodule.model.KmmJob
import io.lorralor.sharedmodule.screenShotStore.ScreenShotStore
import io.lorralor.testserver.ToyTestServer
import kotlinx.coroutines.launch
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The TOY jobs against the test-server stand-in: login, commands on game logs, skipped jobs and
 * the screenshot upload.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class KmmTOYManagerTest {
    /**
     * Order matters here. c-login matches the LORRALOR_TOY_LOGIN_COMPLETE log, while c-survey and
     * c-capture both match stage_clear. c-survey matches only when stage is at least 3, so a stage
     * 2 log falls through to c-capture.
     */
    private val commands = """[
        {"commandID":"c-login","filter":{"type":"LORRALOR_TOY_LOGIN_COMPLETE","conditions":[]},
         "action":{"type":"screenCapture","option":{"offset":0,"duration":1000,"surveyPackID":""}}},
        {"commandID":"c-survey","filter":{"type":"stage_clear","conditions":[{"operator":"greaterEqual","valueType":"int64","key":"stage","value":"3"}]},
         "action":{"type":"survey","option":{"offset":0,"duration":0,"surveyPackID":"pack1"}}},
        {"commandID":"c-capture","filter":{"type":"stage_clear","conditions":[]},
         "action":{"type":"screenCapture","option":{"offset":0,"duration":500,"surveyPackID":""}}}]"""
    /**
     * The survey pack is keyed by the command ID c-survey, and its objectId pack1 equals that
     * command's surveyPackID. JUnit builds a new instance per test, so each test gets its own
     * server and an empty jobs list, and tearDown closes the server.
     */
    private val server = ToyTestServer("""{"commands":$commands,
        "surveyPacks":{"c-survey":{"objectId":"pack1","title":"Pack","triggerRule":{"type":"event"}}}}""")
    /**
     * Jobs are kept in the order the handler receives them, and the assertions compare command IDs
     * in that order.
     */
    private val jobs = mutableListOf<KmmJob>()
    /**
     * Holds the login callback's success flag and message; it stays null until the callback runs,
     * which is what login() waits on.
     */
    private var loginResult: Pair<Boolean, String?>? = null

    @Before
    fun setUp() {
        // KmmTOYManager is a shared object, so each test starts from a logged-out manager before
        // the identity fields are rewritten.
        KmmTOYManager.logout()
        // no screen for the one-second capture that earlier tests' apps leave running: the store holds only what the test adds
        MTKApplicationTracker.activityStack.clear()
        ScreenShotStore.clear()
        KmmIdentityManager.systemType = KmmSystemType.TOY_SDK
        // Points the manager at this test's server;
        // aFailedLoginReportsTheServerErrorAndKeepsNoCommands overrides it with a path the server
        // does not serve.
        KmmIdentityManager.serverUrlStr = server.url
        // These identity values come back in the login request as the user-code, nexon-member-sn,
        // nexon-service-id and app-system headers and as the os body field.
        KmmIdentityManager.nexon_np_token = "np-token"
        KmmIdentityManager.nexon_guid = "guid-1"
        KmmIdentityManager.nexon_service_id = "svc-1"
        KmmIdentityManager.nexon_os_type = KmmOSType.ANDROID
        KmmIdentityManager.nexon_in_app_survey_enabled = true
        // Each callback only records its job; onRecording never calls onRecordingFinished, so no
        // recording completion is reported back.
        KmmTOYManager.setActionHandler(object : KmmActionHandler {
            override fun onSurvey(job: KmmJob) { jobs += job }
            override fun onRecording(job: KmmJob, onRecordingFinished: (String) -> Unit) { jobs += job }
            override fun onAlwaysOnRecording(job: KmmJob) { jobs += job }
            override fun onScreenCapture(job: KmmJob) { jobs += job }
        })
    }

    @After
    fun tearDown() = server.close()

    /**
     * Polls the condition, idling the main looper so posted work runs, then sleeps 20 ms. check
     * throws IllegalStateException naming what once 10 s have passed. For example, a condition met
     * after three passes returns in roughly 60 ms.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun login() {
        KmmTOYManager.login { success, message -> loginResult = success to message }
        waitFor("login") { loginResult != null }
    }

    @Test
    fun loginPostsTheRequestWithItsHeadersAndFiresLoginComplete() {
        login()

        assertEquals(true, loginResult?.first)
        // single() also asserts that the login endpoint was hit exactly once.
        val request = server.received("/login").single()
        assertEquals("np-token", request.headers["user-code"])
        assertEquals("android", request.headers["app-system"])
        assertEquals("guid-1", request.headers["nexon-member-sn"])
        assertEquals("svc-1", request.headers["nexon-service-id"])
        val body = request.json!!.jsonObject
        // The body carries the survey flag as true and the OS as ANDROID, while the app-system
        // header uses lower-case android.
        assertEquals("true", body["survey"]?.jsonPrimitive?.content)
        assertEquals("ANDROID", body["os"]?.jsonPrimitive?.content)
        // the login-complete log runs the command keyed on it
        waitFor("login complete") { jobs.isNotEmpty() }
        assertEquals("c-login", jobs.single().commandID)
    }

    @Test
    fun aFailedLoginReportsTheServerErrorAndKeepsNoCommands() {
        // The server serves nothing at /gone/login, so login fails and the message is the server's
        // text after the prefix "login error : ".
        KmmIdentityManager.serverUrlStr = server.url + "/gone"
        login()

        assertEquals(false to "login error : nothing at /gone/login", loginResult)
        // After a failed login no screen-capture command is loaded, so continuous capture is not
        // prepared.
        assertTrue(!KmmTOYManager.shouldPrepareContinuousScreenCapture())
    }

    @Test
    fun aLogRunsOnlyTheFirstMatchingCommandAndASurveyOnlyOnce() {
        login()
        // Waits for c-login to fire, then clears it so the later assertions see only stage_clear
        // jobs.
        waitFor("login complete") { jobs.isNotEmpty() }
        jobs.clear()

        // In the whole-log form, the type names the key that holds the data object. A stage of 2
        // fails c-survey's greaterEqual 3 condition, so c-capture, the next match, is the only
        // job.
        KmmTOYManager.handleNXLog("""{"type":"stage_clear","stage_clear":{"stage":2}}""")
        // Idles the main looper so the dispatched job reaches the handler before the assertion.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("c-capture"), jobs.map { it.commandID })

        jobs.clear()
        // In the type-and-data form, the first stage 3 log runs only c-survey, because the first
        // match wins. The second cannot run that survey again and falls to c-capture, and
        // other_log matches no filter, giving c-survey then c-capture.
        KmmTOYManager.handleNXLog("stage_clear", """{"stage":3}""")
        KmmTOYManager.handleNXLog("stage_clear", """{"stage":3}""")
        KmmTOYManager.handleNXLog("other_log", """{"stage":3}""")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("c-survey", "c-capture"), jobs.map { it.commandID })
        // The first job carries the SURVEY action type, decoded from the survey action in the
        // command JSON.
        assertEquals(KmmCommandActionType.SURVEY, jobs.first().action.type)
    }

    @Test
    fun aSurveyCommandFetchesItsSurveyPackIntoTheQueue() {
        // Clears any pack an earlier test queued, so the assertion sees only this fetch's result.
        KmmRemoteAppTestDataManager.currentEventBasedPack = null
        // Starts non-null so waitFor passes only once the callback reports a null error, which
        // means success.
        var error: Throwable? = Throwable("not called")
        // The call is a suspend function, so it runs in the network manager's coroutine scope;
        // only the callback's error is kept.
        KmmNetworkManager.scope.launch { KmmRemoteAppTestNetwork.callGetSurveyPack("c-survey") { _, e -> error = e } }

        waitFor("survey pack") { error == null }
        assertEquals("pack1", KmmRemoteAppTestDataManager.getCurrentSurveyPackToShow()?.objectId)
        assertEquals("c-survey", server.received("/getSurveyPack").single().json!!.jsonObject["commandID"]?.jsonPrimitive?.content)
    }

    @Test
    fun aSkippedJobIsReported() {
        // Returns without waiting; the POST is awaited through the server's record of received
        // requests.
        KmmTOYManager.reportSkippedJob("c-survey", "survey already open")

        waitFor("skippedJob") { server.received("/skippedJob").isNotEmpty() }
        val body = server.received("/skippedJob").single().json!!.jsonObject
        assertEquals("c-survey", body["commandID"]?.jsonPrimitive?.content)
        assertEquals("survey already open", body["reason"]?.jsonPrimitive?.content)
    }

    @Test
    fun aScreenshotCommandUploadsTheRecentWindow() {
        // The first shot is added 1.2 s before the others, so it falls outside the 800 ms window
        // passed to send. The String entry is not bytes and is not uploaded, which leaves two
        // files.
        ScreenShotStore.add(byteArrayOf(1))
        Thread.sleep(1200)
        ScreenShotStore.add(byteArrayOf(2, 2))
        ScreenShotStore.add(byteArrayOf(3, 3, 3))
        ScreenShotStore.add("not bytes")

        // Sends the shots from the last 800 ms for c-capture. The flow asks getUploadUrls for a
        // file list, PUTs each file, then posts complete with the eTags.
        ScreenShotStore.send("c-capture", 800)

        waitFor("complete") { server.received("/screenCapture/complete").isNotEmpty() }
        val fileList = server.received("/screenCapture/getUploadUrls").single().json!!.jsonObject["fileList"]!!.jsonArray
        assertEquals(2, fileList.size)
        assertTrue(fileList.all { it.jsonPrimitive.content.endsWith(".jpeg") })
        // Sorting the uploads by size makes the comparison independent of upload order.
        assertArrayEquals(arrayOf(listOf<Byte>(2, 2), listOf<Byte>(3, 3, 3)), server.uploads.values.map { it.toList() }.sortedBy { it.size }.toTypedArray())
        val complete = server.received("/screenCapture/complete").single().json!!.jsonObject
        assertEquals("c-capture", complete["commandID"]?.jsonPrimitive?.content)
        val eTags = complete["uploadInfoList"]!!.jsonArray.map { it.jsonObject["eTag"]!!.jsonPrimitive.content }
        // Expects one eTag for each PUT the server received.
        assertEquals(server.received.filter { it.method == "PUT" }.size, eTags.size)
        assertTrue(eTags.all { it.length == 34 })
    }
}
