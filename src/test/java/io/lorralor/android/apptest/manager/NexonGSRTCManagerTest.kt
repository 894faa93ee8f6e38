/*
 * Drives NexonGSRTCManager's screen streaming against a ToyTestServer that returns room settings
 * per command ID and a MediaServer that accepts room 1234 with pin room-pin. "c-rec" carries the
 * right pin and "c-pin" the wrong one, so they lead to the stream path and the refusal path. setUp
 * points KmmIdentityManager at the toy server, gives the app an icon and builds a screen activity.
 * consent() answers the projection request that start() opened, and the foreground service is then
 * built by hand. waitFor polls by idling the main looper until the media server or the callbacks
 * reach the expected state.
 */
package io.lorralor.android.apptest.manager

import android.app.Activity
import android.app.Application
import android.app.NotificationManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import io.lorralor.android.apptest.MTKApplicationTracker
import io.lorralor.android.apptest.NexonGSMTKService
import io.lorralor.android.apptest.utility.Global
import io.lorralor.sharedmodule.datetime.Clock
import io.lorralor.sharedmodule.enum_.KmmSystemType
import io.lorralor.sharedmodule.manager.KmmIdentityManager
import io.lorralor.testserver.MediaServer
import io.lorralor.testserver.ToyTestServer
import kotlin.time.Duration.Companion.seconds
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/**
 * Screen streaming on a recording command, as NexonGSMTKManager.onRecording starts it
 * (start(commandID, now + duration, callback)) and its 5-second timer ends it (handleStreamingJob),
 * against the test-server and media-server stand-ins.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NexonGSRTCManagerTest {
    /**
     * The media server knows one room, 1234, whose pin is room-pin, and accepts the api-token.
     */
    private val media = MediaServer(mapOf(1234L to "room-pin"), apiToken = "api-token")
    /**
     * Both commands name room 1234; only "c-pin" carries a wrong pin, which the media server
     * refuses.
     */
    private val toy = ToyTestServer("""{"janusRooms":{
        "c-rec":{"socketUrl":"${media.url}","id":1234,"pin":"room-pin","stunUrlStr":"stun:127.0.0.1:3478","bucketName":"rec-bucket","apiToken":"api-token"},
        "c-pin":{"socketUrl":"${media.url}","id":1234,"pin":"wrong","apiToken":"api-token"}}}""")
    /**
     * Each reason string the manager passes to the finish callback is appended here.
     */
    private val finished = mutableListOf<String>()
    private lateinit var screen: ActivityController<AppCompatActivity>
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        KmmIdentityManager.systemType = KmmSystemType.TOY_SDK
        // The manager reads the server URL and identity from these static fields, so they are set
        // before any start call.
        KmmIdentityManager.serverUrlStr = toy.url
        KmmIdentityManager.nexon_guid = "guid-1"
        KmmIdentityManager.nexon_service_id = "svc-1"
        val app = RuntimeEnvironment.getApplication()
        // the device's launcher icon, which the service's notification shows
        val icon = BitmapDrawable(app.resources, Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888))
        shadowOf(app.packageManager).setApplicationIcon(app.packageName, icon)
        // The activity stack is static and is emptied between tests. init runs before
        // buildActivity, so the screen is created after the tracker is in place.
        MTKApplicationTracker.activityStack.clear()
        MTKApplicationTracker.init(app, object : MTKApplicationTracker.ActivityReadyCallback {
            override fun onAppForeground() {}
            override fun onAppBackground() {}
        })
        screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        activity = screen.get()
    }

    @After
    fun tearDown() {
        toy.close()
        media.close()
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        // Polls for at most 10 s of real time. check throws IllegalStateException with the label
        // when time runs out; each round idles the main looper, then sleeps 20 ms.
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** The user's answer to the consent activity that start() opened. */
    private fun consent(resultCode: Int) {
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Global.REQUEST_SCREEN_SHARING, request.requestCode)
        // On a refusal, takeIf yields null, so the handler gets no result data, as it would from a
        // cancelled consent screen.
        NexonGSRTCManager.mediaProjectPermissionHandling(request.requestCode, resultCode, Intent().takeIf { resultCode == Activity.RESULT_OK })
    }

    @Test
    fun aRecordingCommandStreamsTheScreenUntilItsEndTime() {
        // The end time is 2 s ahead; the manager passes it to the test so the timer check can be
        // run before and after it.
        val end = Clock.System.now() + 2.seconds
        NexonGSRTCManager.start("c-rec", end) { finished += it }
        consent(Activity.RESULT_OK)
        // the system starts the foreground service, which starts the stream
        val service = Robolectric.buildService(NexonGSMTKService::class.java, shadowOf(activity).nextStartedService).create()
        val notification = shadowOf(activity.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("NexonGSMTK_service_channel", notification.channelId)

        // The publisher is live once it has sent at least one ICE candidate.
        waitFor("the screen published") { media.publishers.singleOrNull()?.candidates?.isNotEmpty() == true }
        val publisher = media.publishers.single()
        // The display field is passed as the failure message. It must carry the command ID as
        // room_token and the room's bucket name.
        assertTrue(publisher.display, publisher.display.contains("\"room_token\":\"c-rec\"") && publisher.display.contains("\"bucket\":\"rec-bucket\""))
        assertTrue(publisher.offer!!.contains("m=video"))
        // The stream publishes video only.
        assertEquals(false to true, publisher.audio to publisher.video)
        // The commandID is cut from the JSON text sent to /getJanusRoomInfo, so the room was
        // fetched for "c-rec".
        assertEquals("c-rec", toy.received("/getJanusRoomInfo").single().json.toString().substringAfter("\"commandID\":\"").substringBefore('"'))

        // Before the end time the streaming job leaves the publisher in the room.
        NexonGSRTCManager.handleStreamingJob()
        assertFalse(publisher.left)
        waitFor("the end time") { Clock.System.now() > end }
        // Once the end time has passed, the same job ends the stream and reports "Recording time
        // expiration".
        NexonGSRTCManager.handleStreamingJob()

        assertEquals(listOf("Recording time expiration"), finished)
        waitFor("the session ended") { media.sessions.isEmpty() }
        assertTrue(publisher.left)
        // Other requests are filtered out; exactly one leave message reached the media server.
        assertEquals(listOf("leave"), media.received("message").map { it.getJSONObject("body").getString("request") }.filter { it == "leave" })
        assertEquals(1, media.received("detach").size)
        assertEquals(NexonGSMTKService::class.java.name, shadowOf(activity).nextStoppedService.component!!.className)
        // mainPublisher is reset, so a later start begins without an old publisher.
        assertNull(NexonGSRTCManager.mainPublisher)
        service.destroy()
    }

    @Test
    fun refusedConsentEndsTheRecordingWithoutStreaming() {
        NexonGSRTCManager.start("c-rec", Clock.System.now() + 60.seconds) { finished += it }
        // A result with a different request code is ignored; nothing is reported yet.
        NexonGSRTCManager.mediaProjectPermissionHandling(Global.REQUEST_SCREEN_SHARING + 1, Activity.RESULT_OK, Intent())
        assertEquals(emptyList<String>(), finished)
        consent(Activity.RESULT_CANCELED)

        assertEquals(listOf("media projection failed"), finished)
        // commandID is cleared, no service is started and no room info is fetched after a refused
        // consent.
        assertEquals("", NexonGSRTCManager.commandID)
        assertNull(shadowOf(activity).nextStartedService)
        assertTrue(toy.received("/getJanusRoomInfo").isEmpty())
    }

    @Test
    fun aScreenRecreatedByARotationIsAskedForTheConsent() {
        // recreate() gives a new activity instance, and activity is reassigned so consent() reads
        // the started activities of the new screen.
        activity = screen.recreate().get()
        NexonGSRTCManager.start("c-rec", Clock.System.now() + 60.seconds) { finished += it }
        consent(Activity.RESULT_CANCELED)
        assertEquals(listOf("media projection failed"), finished)
    }

    @Test
    fun aRoomThatRefusesTheClientEndsTheRecordingWithItsReason() {
        NexonGSRTCManager.start("c-pin", Clock.System.now() + 60.seconds) { finished += it }
        consent(Activity.RESULT_OK)
        val service = Robolectric.buildService(NexonGSMTKService::class.java, shadowOf(activity).nextStartedService).create()

        waitFor("the error") { finished.isNotEmpty() }
        // The media server's refusal reason reaches the callback as is, and nothing is published.
        assertEquals(listOf("Unauthorized (wrong pin)"), finished)
        assertTrue(media.publishers.isEmpty())
        service.destroy()
    }

    @Test
    fun aClientErrorBeforePublishingEndsTheSessionAndStopsTheService() {
        NexonGSRTCManager.start("c-pin", Clock.System.now() + 60.seconds) { finished += it }
        consent(Activity.RESULT_OK)
        val service = Robolectric.buildService(NexonGSMTKService::class.java, shadowOf(activity).nextStartedService).create()

        waitFor("the session ended") { finished.isNotEmpty() && media.sessions.isEmpty() }
        // The wrong-pin error also ends the session and stops the foreground service.
        assertEquals(NexonGSMTKService::class.java.name, shadowOf(activity).nextStoppedService.component!!.className)
        service.destroy()
    }
}
