/*
 * Serves two forum posts from a JDK HttpServer on a free loopback port, one by participant me and
 * one by other, and points KmmIdentityManager at it. The test loads a private section on a
 * background coroutine, pumps the main looper until the callback reports success, then reads the
 * cached posts by section id. Only the signed-in participant's own post should remain.
 */
package io.lorralor.sharedmodule.manager

import android.os.Looper
import com.sun.net.httpserver.HttpServer
import io.lorralor.sharedmodule.enum_.KmmSystemType
import io.lorralor.sharedmodule.model.KmmCampaignParticipant
import io.lorralor.sharedmodule.model.KmmForumSection
import java.net.InetSocketAddress
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The forum's posts as KmmForumManager loads them from the server (a route answered here) and caches them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class KmmForumManagerTest {
    private val posts = """{"result":[{"post":{"objectId":"mine","participant":{"objectId":"me"}}},
        {"post":{"objectId":"theirs","participant":{"objectId":"other"}}}]}"""
    /**
     * Port 0 lets the system pick a free port, read back later from server.address.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        // A length of 0 sends a chunked body; closing the exchange through use ends the response.
        createContext("/getForumPosts") { exchange -> exchange.use { it.sendResponseHeaders(200, 0); it.responseBody.write(posts.toByteArray()) } }
        start()
    }

    @After
    fun tearDown() {
        server.stop(0)
        // The participant lives in a singleton, so it is reset to keep it out of later tests.
        KmmIdentityManager.participant = null
    }

    @Test
    fun aPrivateSectionLoadedForTheFirstTimeKeepsOnlyTheParticipantsOwnPosts() {
        KmmIdentityManager.systemType = KmmSystemType.TOY_SDK
        KmmIdentityManager.serverUrlStr = "http://127.0.0.1:${server.address.port}"
        KmmIdentityManager.participant = KmmCampaignParticipant().apply { objectId = "me" }
        val section = KmmForumSection(isPrivate = true).apply { objectId = "private-1" }
        var loaded = false
        // loaded turns true only when the callback is given null.
        CoroutineScope(Dispatchers.Default).launch { KmmForumManager.getForumPosts(section, "campaign-1", null) { loaded = it == null } }
        val end = System.currentTimeMillis() + 10_000
        // The callback may be posted to the main looper, so it is run here each round; after 10 s
        // the loop gives up and the assertion decides.
        while (!loaded && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // The cache is keyed by the section's id; of the two posts only mine, whose participant is
        // me, remains.
        assertEquals(listOf("mine"), KmmForumManager.getForumPosts("private-1")?.map { it.objectId })
    }
}
