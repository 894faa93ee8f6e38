/*
 * Runs the NX log against a local platform server and reads back the logs its analytics endpoint
 * received. Before each test, the application config is pointed at that server, the analytics
 * state is reset to 0 and the log is initialised again. Each check then advances the Robolectric
 * main looper until the expected log type shows up. The tests cover the member fields every log
 * carries, the body of each built-in log kind, and common fields that stay until they are removed.
 * They also cover refused sends and thread crashes, which are written to an exception file and
 * reported in the crashdumps of the next Initialize log.
 */
package com.callalin.platform.stat

import android.app.Application
import android.os.Looper
import com.callalin.core.requestpostman.NXToyRequestPostmanTest
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core_ktx.core.android.LocalServerConfig
import com.callalin.core_ktx.core.android.NXPApplicationConfigManager
import com.callalin.core_ktx.localization.NXPLocale
import com.callalin.platform.stat.analytics.NPAnalytics
import com.callalin.platform.stat.analytics.core.NPAStateManager
import com.callalin.platform.stat.analytics.exception.NPAExceptionManager
import com.callalin.platform.stat.analytics.thread.NPADefaultThread
import com.callalin.platform.stat.result.NPAnalyticsResult
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.testserver.PlatformServer
import com.google.gson.JsonObject
import java.io.File
import java.time.Duration
import java.util.concurrent.atomic.AtomicReference
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The NX log (NXPNXLog -> NPAnalytics -> the log sender) against the analytics path of the platform
 * server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NXPNXLogTest {
    /** The stand-in's config, sending every 0.2 s, with the mid hashed and toyversion left out. */
    class AnalyticsConfig(url: String) : LocalServerConfig(url) {
        /**
         * An interval of 0.2 s is 200 ms. until() advances the clock 50 ms per pass, so the sender
         * gets a turn about every four passes.
         */
        override val analyticsCustomConfig: String get() = "{\"interval\":0.2}"
        /**
         * The raw mid is replaced by its hashed form, which the first test expects to be 64
         * characters long.
         */
        override val nxLogFieldFilterTypeHashing: Array<String> get() = arrayOf("mid")
        /**
         * toyversion is dropped from every log, which is why the first test finds it absent.
         */
        override val nxLogFieldFilterTypeExclude: Array<String> get() = arrayOf("toyversion")
    }

    private lateinit var server: PlatformServer
    private val app: Application get() = RuntimeEnvironment.getApplication()
    /**
     * Refused sends and thread crashes are written to this file, and the last test polls its
     * existence and content.
     */
    private val exceptionFile get() = File(app.filesDir, NPAExceptionManager.EXCEPTION_FILE_PACKAGE_NAME + "/" + NPAExceptionManager.EXCEPTION_FILE_NAME)

    @Before
    fun start() {
        server = NXToyRequestPostmanTest.startPlatform()
        analyticsAt(server)
    }

    @After
    fun stop() = NXToyRequestPostmanTest.stopPlatform(server)

    /** The NX log started again at this server (a process starts it once, with its application). */
    private fun analyticsAt(server: PlatformServer) {
        NXPApplicationConfigManager.getInstance().setApplicationConfig(AnalyticsConfig(server.url))
        // State 0 counts as not initialised, which lets initialize run again. The last test shows
        // that a send in state 0 without initialize is answered with NXLOG_NOT_INITIALIZE.
        NPAStateManager.getInstance().setCurrentState(0)
        NXPNXLog.initialize(app)
    }

    /** The device's clock runs meanwhile (the sender's period is counted on it). */
    private fun until(condition: () -> Boolean) {
        // The wait is bounded by 20 s of wall time. Each pass moves the looper's clock by 50 ms,
        // and the short real sleep gives background sender threads time to run.
        val end = System.currentTimeMillis() + 20000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
        // The condition is checked once more after the loop, so a timeout fails the test instead
        // of returning quietly.
        assertTrue("not in time", condition())
    }

    /**
     * Selects the logs by their top-level logtype, keeping the order in which the server received
     * them.
     */
    private fun logs(server: PlatformServer, type: String) = server.analyticsLogs.filter { it["logtype"].asString == type }

    private fun log(type: String): JsonObject {
        until { logs(server, type).isNotEmpty() }
        // Returns the most recent log of the type, once at least one has arrived.
        return logs(server, type).last()
    }

    /**
     * Hands the call a listener that stores its result, then blocks in the shared await helper
     * until the reference is set.
     */
    private fun result(call: (NXPAnalyticsListener) -> Unit): NPAnalyticsResult =
        AtomicReference<NPAnalyticsResult>().also { answer -> call(NXPAnalyticsListener { answer.set(it) }) }.let { NXToyRequestPostmanTest.await(it) }

    @Test
    fun logsReachTheAnalyticsServerWithTheirTypeBodyAndTheMember() {
        val login = NXToyRequestPostmanTest.signIn("player@example.com", "secret")
        // An errorCode of 0 means the send was accepted.
        assertEquals(0, result { NXPNXLog.sendNXLog("TOY_Tracking", "{\"event\":\"level_up\",\"level\":5}", it) }.errorCode)
        NXPNXLog.enqueueLog("TOY_Queued", "{\"n\":1}", null)

        val tracking = log("TOY_Tracking")
        assertEquals(5, tracking["body"].asJsonObject["level"].asInt)
        // 2900 is the serviceid on this app's logs. The refusing server in the last test names it
        // as an unknown service.
        assertEquals("2900", tracking["serviceid"].asString)
        // guid and npsn both carry the signed-in member's guid.
        assertEquals(login.result.guid, tracking["guid"].asString)
        assertEquals(login.result.guid, tracking["npsn"].asString)
        // Because mid is listed for hashing, the member id arrives as a 64-character string.
        assertEquals(64, tracking["mid"].asString.length)
        assertNull(tracking["toyversion"])
        // A log enqueued with no listener still reaches the server.
        assertEquals(1, log("TOY_Queued")["body"].asJsonObject["n"].asInt)
        // Signing in also produced a TOY_NXCommandInfo log whose body holds the member's guid.
        assertTrue(logs(server, "TOY_NXCommandInfo").any { it["body"].asJsonObject["guid"].asString == login.result.guid })
        assertTrue(logs(server, "Initialize").isNotEmpty())
    }

    @Test
    fun eachKindOfLogCarriesItsFieldsAndAnOnlyOnceLogGoesOnce() {
        NXPNXLog.enqueueStageLog(3, "tutorial", null)
        NXPNXLog.enqueueErrorLog(404, "missing", null)
        NXPNXLog.sendFunnel("signup", "step2", null)
        NXPNXLog.enqueueLogOnlyOnce("TOY_FirstRun", "{}", null)
        // The level is set to WARN before an INFO and an ERROR dev log, and the test expects the
        // latest DevLog to be the ERROR one.
        NXPNXLog.setDevLogLevel(NPAnalytics.DevLogLevel.WARN, null)
        NXPNXLog.sendDevLog(NPAnalytics.DevLogLevel.INFO, "under the level", null)
        NXPNXLog.sendDevLog(NPAnalytics.DevLogLevel.ERROR, "over the level", null)
        NXPNXLog.enqueueSystemInfoLog(mapOf("gpu" to "test"), null)
        // A repeated only-once call for the same type still answers 0, yet the server ends up
        // holding a single TOY_FirstRun.
        assertEquals(0, result { NXPNXLog.enqueueLogOnlyOnce("TOY_FirstRun", "{}", it) }.errorCode)
        NXPNXLog.sendNXLog("TOY_Last", "{}")

        log("TOY_Last")
        assertEquals(3, log("Stage")["body"].asJsonObject["stagecode"].asInt)
        assertEquals("missing", log("Error")["body"].asJsonObject["errormessage"].asString)
        assertEquals("step2", log("Funnel")["body"].asJsonObject["funnelinfo"].asString)
        assertEquals("over the level", log("DevLog")["body"].asJsonObject["message"].asString)
        assertEquals("test", log("SystemSnapshot")["body"].asJsonObject["extrainfo"].asJsonObject["gpu"].asString)
        assertEquals(1, logs(server, "TOY_FirstRun").size)
    }

    @Test
    fun fieldsSetForEveryLogAreSentUntilRemoved() {
        // A common field is added at the top level of each later log until it is removed, and it
        // can be read back by key.
        assertEquals(0, result { NXPNXLog.setExtraCommonField("channel", "store", it) }.errorCode)
        assertEquals("store", NXPNXLog.getCommonField("channel"))
        NXPNXLog.setUserExtraInfo("clan", "red", null)
        NXPNXLog.setCurrentGameState("lobby", null)
        NXPNXLog.assignInfoUser("rank", 3, null)
        // The app locale travels as applocale in language_COUNTRY form, ja_JP here.
        NUILocaleManager.setLocale(NXPLocale.LOCALE.JA_JP)
        NXPNXLog.sendNXLog("TOY_With", "{}")
        val with = log("TOY_With")
        assertEquals("store", with["channel"].asString)
        assertEquals("ja_JP", with["applocale"].asString)
        assertEquals("red", with["body"].asJsonObject["clan"].asString)
        // The game state appears in the body under nasdk_gamestate.
        assertEquals("lobby", with["body"].asJsonObject["nasdk_gamestate"].asString)
        // InfoUser logs go out separately from the game's logs, so they are awaited on their own.
        until { logs(server, "InfoUser").isNotEmpty() }
        assertEquals(3, logs(server, "InfoUser")[0]["body"].asJsonObject["rank"].asInt)

        NXPNXLog.removeExtraCommonField("channel", null)
        NXPNXLog.removeInfoUserLogBody(null)
        NXPNXLog.sendNXLog("TOY_Without", "{}")
        assertFalse(log("TOY_Without").has("channel"))
        // The InfoUser count is taken after the body was removed, and it must be unchanged once
        // another log has gone through.
        val infoUserLogs = logs(server, "InfoUser").size
        NXPNXLog.sendNXLog("TOY_After", "{}")
        log("TOY_After")
        assertEquals(infoUserLogs, logs(server, "InfoUser").size)
    }

    @Test
    fun refusedLogsAndCrashesAreWrittenAndGoWithTheNextStart() {
        // An empty key is refused with NXLOG_INVALID_PARAMETER_KEY_TYPE.
        assertEquals(NXToyErrorCode.NXLOG_INVALID_PARAMETER_KEY_TYPE.code, result { NXPNXLog.setExtraCommonField("", "x", it) }.errorCode)
        // This server lists only service id 1, so it answers this app's logs with a 403 and stores
        // none of them.
        val refusing = PlatformServer("{\"analyticsServiceIds\": [\"1\"]}")
        try {
            analyticsAt(refusing)
            NXPNXLog.sendNXLog("TOY_Refused", "{}")
            until { exceptionFile.exists() && exceptionFile.readText().contains("Send. ErrorCode: 403, ErrorBody:{\\\"error\\\":\\\"unknown service 2900\\\"}") }
            assertTrue(refusing.analyticsLogs.isEmpty())
        } finally {
            refusing.close()
        }
        // A thread of the analytics thread type throws, and its exception is expected in the same
        // exception file once it has joined.
        object : NPADefaultThread("crashing") {
            override fun run() {
                throw IllegalStateException("analytics crashed")
            }
        }.apply { start(); join() }
        assertTrue(exceptionFile.readText().contains("java.lang.IllegalStateException: analytics crashed"))

        // Initialising again at the first server sends the written crash in the Initialize log's
        // crashdumps, after which the exception file is deleted.
        analyticsAt(server)
        val crashDumps = log("Initialize")["body"].asJsonObject["crashdumps"].asJsonArray.map { it.asJsonObject["exceptionmessage"].asString }
        assertTrue(crashDumps.contains("java.lang.IllegalStateException: analytics crashed"))
        until { !exceptionFile.exists() }

        NPAStateManager.getInstance().setCurrentState(0)
        assertEquals(NXToyErrorCode.NXLOG_NOT_INITIALIZE.code, result { NXPNXLog.sendNXLog("TOY_Early", "{}", it) }.errorCode)
    }
}
