/*
 * Sends the tracking, Adjust, Firebase and Crashlytics commands as the engine does and checks what
 * each provider received. Setup points the config at a server seeded with event keys and an Adjust
 * app token, and swaps Adjust's package handler for one that only keeps packages. It sets the
 * handler before starting the game and initializes the NX log after. Results are read back from
 * the server's analytics logs, the kept Adjust packages, and line-per-object JSON files under the
 * app's files directory. Most commands are sent without a callback, so checks poll with until.
 */
package com.ea.nimble

import android.Manifest
import android.os.Looper
import com.adjust.sdk.ActivityPackage
import com.adjust.sdk.AdjustFactory
import com.adjust.sdk.IActivityHandler
import com.adjust.sdk.IPackageHandler
import com.adjust.sdk.SessionParameters
import com.adjust.sdk.network.IActivityPackageSender
import com.callalin.core.requestpostman.NXToyRequestPostmanTest
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.android.NXPApplicationConfigManager
import com.callalin.platform.stat.NXPNXLog
import com.callalin.platform.stat.NXPNXLogTest
import com.callalin.platform.stat.analytics.core.NPAStateManager
import com.callalin.testserver.PlatformServer
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.JsonObject
import java.io.File
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicReference
import jp.co.callalin.fmja.GameTest
import kr.co.callalin.npaccount.eventkeys.NXPEventKeys
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The game's tracking, Adjust, Firebase and Crashlytics commands, as the engine sends them
 * (notifySDK), through to their providers: the NX log at the platform server's stand-in, under the
 * event keys that the server gives; Adjust, whose packages are caught here before its network; the
 * Firebase stand-ins' records on the device.
 */
class TrackingTest : GameTest() {
    /** Adjust's packages, kept instead of sent. */
    class AdjustPackages : IPackageHandler {
        /**
         * The list is thread-safe, so packages added off the test thread can be read while the
         * test polls.
         */
        val packages: MutableList<ActivityPackage> = CopyOnWriteArrayList()
        /**
         * Every member except addPackage does nothing, so no package is ever sent anywhere.
         */
        override fun init(handler: IActivityHandler, context: android.content.Context, startsSending: Boolean, sender: IActivityPackageSender) {}
        override fun addPackage(activityPackage: ActivityPackage) {
            packages += activityPackage
        }
        override fun sendFirstPackage() {}
        override fun pauseSending() {}
        override fun resumeSending() {}
        override fun updatePackages(sessionParameters: SessionParameters) {}
        override fun flush() {}
        override fun teardown() {}
    }

    private lateinit var server: PlatformServer
    /**
     * A getter, so each use reads the current test application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun startPlatform() {
        server = PlatformServer(DATA)
        NXPApplicationConfigManager.getInstance(false).setApplicationConfig(NXPNXLogTest.AnalyticsConfig(server.url))
        NXToySessionManager.getInstance().session = null
        // Set before start(), so Adjust, once started, hands its packages to the catcher and uses
        // the server's URL.
        AdjustFactory.setPackageHandler(adjust)
        AdjustFactory.setBaseUrl(server.url)
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET) // as the device does on install
        start()
        // The state is set, and the NX log initialized, only after the game has started.
        NPAStateManager.getInstance().setCurrentState(0)
        NXPNXLog.initialize(app)
    }

    @After
    fun stopPlatform() {
        NXToySessionManager.getInstance().session = null
        server.close()
    }

    /**
     * A null callback means no reply is observed; effects are checked at the providers.
     */
    private fun notify(type: String, json: String) = NexonToy.getComponent().notifySDK(type, json, null)

    private fun until(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20000
        while (!condition() && System.currentTimeMillis() < end) {
            // Each round advances the main looper's clock by 50 ms so delayed posts run. The final
            // assert fails if twenty seconds pass first.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
        assertTrue("not in time", condition())
    }

    /**
     * Recomputed on every call, so logs that arrive later are seen.
     */
    private fun logs(type: String) = server.analyticsLogs.filter { it["logtype"].asString == type }

    /**
     * Waits for at least one log of the type and returns the latest one.
     */
    private fun log(type: String): JsonObject {
        until { logs(type).isNotEmpty() }
        return logs(type).last()
    }

    private fun firebaseEvents() = File(app.filesDir, "firebase_analytics/events.jsonl").readLines().map { JSONObject(it) }

    @Test
    fun trackingCommandsGoUnderTheirEventKeysToEachProvider() {
        val login = NXToyRequestPostmanTest.signIn("player@example.com", "secret")
        NXPEventKeys.initialize(app) // the answer is keyed by the member signed in when it comes

        notify("NotifySdkTrackingPurchase", """{"itemId": "gem_100", "price": "4.99", "currency": "JPY", "receiptId": "r-1"}""")
        notify("NotifySdkTrackingEvent", """{"eventName": "level_up"}""")
        notify("NotifySdkSendFunnel", """{"funnelName": "tutorial"}""")

        // PURCHASE's nxLogKey is TOY_Purchase. The body renames the fields: price to
        // itemunitprice, currency to currencycode, itemId to itemid and receiptId to stampid.
        val purchase = log("TOY_Purchase")
        assertEquals(login.result.guid, purchase["guid"].asString)
        purchase["body"].asJsonObject.let {
            assertEquals("4.99", it["itemunitprice"].asString)
            assertEquals("JPY", it["currencycode"].asString)
            assertEquals("gem_100", it["itemid"].asString)
            assertEquals("r-1", it["stampid"].asString)
        }
        log("TOY_LevelUp")
        assertEquals("tutorial", log("Funnel")["body"].asJsonObject["funneltype"].asString)

        // associateBy keeps the last event per name.
        val firebase = firebaseEvents().associateBy { it.getString("name") }
        // The string price "4.99" arrives as a number under the fAKey "purchase", tagged with the
        // member's guid.
        assertEquals(4.99, firebase.getValue("purchase").getJSONObject("params").getDouble("value"), 0.0)
        assertEquals(login.result.guid, firebase.getValue("purchase").getString("userId"))
        assertTrue(firebase.containsKey("level_up"))

        // Adjust, started with the server's app token: the purchase under its Adjust key, the game's own tokens as they are
        notify("NotifySdkAdjustTrackingEvent", """{"eventToken": "abc123"}""")
        notify("NotifySdkAdjustTrackingPurchase", """{"eventToken": "def456", "price": "1.5", "currency": "USD"}""")
        // callback_params holds a JSON string; a missing one is read as an empty object.
        fun callback(event: ActivityPackage) = JSONObject(event.parameters["callback_params"] ?: "{}")
        // The default stampId "" matches events without a stampid, because optString gives "" for
        // a missing key.
        fun adjustEvent(token: String, stampId: String = "") =
            adjust.packages.lastOrNull { it.path == "/event" && it.parameters["event_token"] == token && callback(it).optString("stampid") == stampId }
        // pur123, PURCHASE's adjustKey, carries r-1 from the earlier tracking purchase, while the
        // game's own tokens pass unchanged.
        until { adjustEvent("pur123", "r-1") != null && adjustEvent("abc123") != null && adjustEvent("def456") != null }
        assertEquals("appt0ken1234", adjust.packages.first { it.path == "/session" }.parameters["app_token"])
        adjustEvent("pur123", "r-1")!!.let {
            assertEquals(4.99, it.parameters["revenue"]!!.toDouble(), 0.0)
            assertEquals("JPY", it.parameters["currency"])
            assertEquals(login.result.guid, callback(it).getString("uid"))
        }
        adjustEvent("def456")!!.let {
            assertEquals(1.5, it.parameters["revenue"]!!.toDouble(), 0.0)
            assertEquals("USD", it.parameters["currency"])
        }
    }

    /** Without the keys, an event goes to no provider; once they load, events go again. */
    @Test
    fun eventsGoNowhereWhileTheKeysDoNotLoad() {
        // A server closed at once leaves a URL that nothing answers, so the key load fails.
        val unreachable = PlatformServer(DATA).apply { close() }
        NXPApplicationConfigManager.getInstance(false).setApplicationConfig(NXPNXLogTest.AnalyticsConfig(unreachable.url))
        NXPEventKeys.initialize(app)
        notify("NotifySdkTrackingPurchase", """{"itemId": "gem_100", "price": "4.99", "currency": "JPY", "receiptId": "r-lost"}""")
        // The private static field waiting is read by reflection, and the test waits for it to go
        // null before retrying.
        val waiting = NXPEventKeys::class.java.getDeclaredField("waiting").apply { isAccessible = true }
        until { waiting.get(null) == null }

        NXPApplicationConfigManager.getInstance(false).setApplicationConfig(NXPNXLogTest.AnalyticsConfig(server.url))
        NXPEventKeys.initialize(app)
        notify("NotifySdkTrackingPurchase", """{"itemId": "gem_100", "price": "4.99", "currency": "JPY", "receiptId": "r-2"}""")
        log("TOY_Purchase")
        // Only r-2 appears in the NX log and Firebase; r-lost reached neither.
        assertEquals(listOf("r-2"), logs("TOY_Purchase").map { it["body"].asJsonObject["stampid"].asString })
        assertEquals(listOf("r-2"), firebaseEvents().map { it.getJSONObject("params").getString("stampid") })
    }

    @Test
    fun firebaseCommandsReachFirebaseAnalytics() {
        // The default parameter is merged into later events, as the "server" check below shows.
        notify("NotifySdkSetFirebaseDefaultParameter", """{"key": "server", "value": "asia"}""")
        notify("NotifySdkFirebaseLogEvent", """{"itemId": "gem_100", "price": "120", "currency": "coins"}""")
        notify("NotifySdkFirebaseCustomEvent", """{"firebaseCustomName": "opened_shop"}""")
        idle()
        // Destructuring takes the first two events in file order.
        val (spent, custom) = firebaseEvents()
        assertEquals("spend_virtual_currency", spent.getString("name"))
        spent.getJSONObject("params").let {
            assertEquals("gem_100", it.getString("item_name"))
            assertEquals("coins", it.getString("virtual_currency_name"))
            // The price string "120" becomes the numeric value 120.0, and the currency becomes the
            // virtual currency's name.
            assertEquals(120.0, it.getDouble("value"), 0.0)
            assertEquals("asia", it.getString("server"))
        }
        assertEquals("opened_shop", custom.getString("name"))
    }

    @Test
    fun crashlyticsRecordsTheRunAndTellsOfACrashInTheRunBefore() {
        notify("NotifySdkCrashlyticsSetUserId", """{"userId": "u-7"}""")
        notify("NotifySdkCrashlyticsSetCustomValue", """{"key": "stage", "value": "3"}""")
        notify("NotifySdkCrashlyticsLog", """{"log": "entered the stadium"}""")
        idle()
        // single() requires exactly one file in the crashlytics directory.
        val record = File(app.filesDir, "crashlytics").listFiles()!!.single().readLines().map { JSONObject(it) }
        assertTrue(record.any { it.optString("userId") == "u-7" })
        assertTrue(record.any { it.optString("key") == "stage" && it.optString("value") == "3" })
        assertTrue(record.any { it.optString("log") == "entered the stadium" })
        assertFalse(didCrashBefore())

        // join makes sure the uncaught exception is handled before the next run starts.
        Thread { throw IllegalStateException("the game crashed") }.apply { start(); join() }
        newRun()
        assertTrue(didCrashBefore())
        // The crash is reported only once; the run after it reports none.
        newRun()
        assertFalse(didCrashBefore())
    }

    /** The app's next run: Crashlytics starts again in the process. */
    private fun newRun() = FirebaseCrashlytics::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)

    /**
     * Unlike notify, this sends a callback and waits for its data's didCrash flag.
     */
    private fun didCrashBefore(): Boolean {
        val reply = AtomicReference<String>()
        NexonToy.getComponent().notifySDK("NotifySdkCrashlyticsDidCrashOnPreviousExecution", "{}") { data, _, _ -> reply.set(data) }
        return JSONObject(NXToyRequestPostmanTest.await(reply)).getBoolean("didCrash")
    }

    private companion object {
        /** Adjust starts once in a process: one catcher for every test. */
        val adjust = AdjustPackages()

        /**
         * level_up has no adjustKey, only NX log and Firebase keys. marketingTool supplies the app
         * token checked in Adjust's session package.
         */
        const val DATA = """{"eventKeys": {"eventKeys": [
            {"title": "PURCHASE", "vendorKeys": {"nxLogKey": "TOY_Purchase", "fAKey": "purchase", "adjustKey": "pur123"}},
            {"title": "level_up", "vendorKeys": {"nxLogKey": "TOY_LevelUp", "fAKey": "level_up"}}],
            "marketingTool": {"adjustAppToken": "appt0ken1234", "appSecret": {"secretId": 1, "info1": 2, "info2": 3, "info3": 4, "info4": 5}}}}"""
    }
}
