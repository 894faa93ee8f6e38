/*
 * Robolectric tests that call the app-test network routes against a local ToyTestServer and check
 * the requests it recorded. setUp runs before each test: it points KmmIdentityManager at the
 * server with a system type and a token, empties and re-initialises MTKApplicationTracker, builds
 * one activity, and sets a login reply. The routes finish asynchronously, so waitFor polls the
 * server's record while running main-looper tasks. body then reads the single request sent to a
 * path as a flat string map.
 */
package io.lorralor.android.apptest.utility

import android.app.Application
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import io.lorralor.android.apptest.MTKApplicationTracker
import io.lorralor.sharedmodule.enum_.KmmSystemType
import io.lorralor.sharedmodule.manager.AppTestActionHandler
import io.lorralor.sharedmodule.manager.AppTestEventManager
import io.lorralor.sharedmodule.manager.KmmIdentityManager
import io.lorralor.sharedmodule.manager.KmmNetworkManager
import io.lorralor.sharedmodule.manager.KmmRemoteAppTestDataManager
import io.lorralor.sharedmodule.manager.KmmRemoteAppTestNetwork
import io.lorralor.sharedmodule.model.KmmAppTestEvent
import io.lorralor.testserver.ToyTestServer
import kotlinx.coroutines.launch
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The app-test routes of KmmRemoteAppTestNetwork as their callers use them: ping, bookmark, event and log. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppTestRoutesTest {
    /**
     * The canned reply maps the event name stage_clear to a pack whose objectId is pack-9. The
     * event test expects that id both in its callback and in the data manager's queue.
     */
    private val server = ToyTestServer("""{"events":{"stage_clear":{"objectId":"pack-9","title":"After the stage","triggerRule":{"type":"event"}}}}""")

    @Before
    fun setUp() {
        KmmIdentityManager.systemType = KmmSystemType.TOY_SDK
        KmmIdentityManager.serverUrlStr = server.url
        KmmIdentityManager.nexon_np_token = "np-token"
        // The tracker's stack is process-wide state that outlives each test. It is emptied before
        // init so that activities from earlier tests are not still on it.
        MTKApplicationTracker.activityStack.clear()
        MTKApplicationTracker.init(RuntimeEnvironment.getApplication(), object : MTKApplicationTracker.ActivityReadyCallback {
            override fun onAppForeground() {}
            override fun onAppBackground() {}
        })
        // The activity is built after init, so its lifecycle runs while the tracker is already set
        // up.
        Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        KmmRemoteAppTestNetwork.setLogin("""{"result":{}}""")
    }

    @After
    fun tearDown() = server.close()

    /**
     * The deadline is 10 000 ms from the first call. Each round checks the condition, and fails
     * with "timed out waiting for ..." once the deadline has passed. Otherwise it runs the
     * main-looper tasks that are due and sleeps 20 ms, so that callbacks posted to the main thread
     * can run while the request is in flight.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /**
     * single() throws if the path received no request or more than one, and json!! requires a JSON
     * body. Each top-level value is turned into its primitive content, so {"sid":"abc"} becomes
     * mapOf("sid" to "abc"). A nested object would fail here.
     */
    private fun body(path: String) = server.received(path).single().json!!.jsonObject.mapValues { it.value.jsonPrimitive.content }

    @Test
    fun goingToTheBackgroundPingsTheSessionOnceItIsAMinuteOld() {
        // Seconds, which is the unit written to SESSION_START_TIME below.
        val now = System.currentTimeMillis() / 1000
        // A session started 10 s ago is younger than a minute. The 300 ms sleep gives any stray
        // ping time to arrive before the assertion that none did.
        SharedPreferenceManager.put("SESSION_START_TIME", now - 10)
        SessionManager.onBackground()
        Thread.sleep(300)
        assertTrue(server.received("/ping").isEmpty())

        // At 61 s the session is past the one-minute mark. The ping must carry the session id as
        // sid and the token in the usercode header.
        SharedPreferenceManager.put("SESSION_START_TIME", now - 61)
        SessionManager.onBackground()
        waitFor("the ping") { server.received("/ping").isNotEmpty() }
        assertEquals(mapOf("sid" to SessionManager.sessionId), body("/ping"))
        assertEquals("np-token", server.received("/ping").single().headers["usercode"])
    }

    @Test
    fun aLogMatchingABookmarkEventBookmarksTheHostsSession() {
        // The handler supplies the host's session id, session-7, which the bookmark body must
        // carry as sid.
        AppTestEventManager.setActionHandler(object : AppTestActionHandler {
            override fun onSurvey(event: KmmAppTestEvent) {}
            override val sessionId = "session-7"
        })
        // There is one bookmark event: id ev-1, bound to the log type boss_kill.
        AppTestEventManager.setNXLogEvents("""{"result":{"nxlogEvents":[{"id":"ev-1","nxlogTypeName":"boss_kill"}]}}""")
        // This log type matches no event. If it sent a bookmark as well, body("/bookmark") would
        // see two requests and single() would throw.
        AppTestEventManager.handleNXLog("other_log", "{}")
        // The one-argument form carries the type inside the JSON. This type is boss_kill, so a
        // bookmark with eventId ev-1 and sid session-7 is expected.
        AppTestEventManager.handleNXLog("""{"type":"boss_kill","boss_kill":{"boss":3}}""")

        waitFor("the bookmark") { server.received("/bookmark").isNotEmpty() }
        assertEquals(mapOf("eventId" to "ev-1", "sid" to "session-7"), body("/bookmark"))
    }

    @Test
    fun anEventQueuesItsSurveyPackAndALogIsPosted() {
        val results = mutableListOf<String?>()
        // The three calls run in order inside one coroutine on the network manager's scope. Each
        // callback adds one string, and waitFor waits for exactly three.
        KmmNetworkManager.scope.launch {
            KmmRemoteAppTestNetwork.callEvent(null, mapOf("eventName" to "stage_clear")) { name, pack, error -> results += "$name ${pack?.objectId} $error" }
            // A null eventName is expected to end with an error whose message is "nothing at
            // /event".
            KmmRemoteAppTestNetwork.callEvent(null, mapOf("eventName" to null)) { _, _, error -> results += error?.message }
            KmmRemoteAppTestNetwork.callLog(null, mapOf("type" to "session_log", "sid" to "session-7")) { error -> results += "log $error" }
        }
        waitFor("the replies") { results.size == 3 }

        assertEquals(listOf("stage_clear pack-9 null", "nothing at /event", "log null"), results)
        // callEvent also queues the pack, so the next survey pack to show is pack-9.
        assertEquals("pack-9", KmmRemoteAppTestDataManager.getCurrentSurveyPackToShow()?.objectId)
        assertEquals(mapOf("type" to "session_log", "sid" to "session-7"), body("/log"))
    }
}
