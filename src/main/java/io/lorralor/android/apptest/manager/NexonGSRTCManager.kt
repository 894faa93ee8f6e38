/*
 * Streams the device screen into a remote video-chat room for one recording command at a time,
 * with all state kept in this singleton's fields. start stores the command ID, end time and finish
 * callback, then asks the top activity for screen-capture consent. The activity's result comes
 * back through mediaProjectPermissionHandling, which keeps the consent intent and runs
 * startRTCStreaming through the MTK service. startRTCStreaming fetches room info for the command
 * and connects a client, and once that client reports connected, a video-only screen publisher is
 * published. Errors, refused consent, or an expired end time found by handleStreamingJob all end
 * in stopRTCStreaming, which reports the reason and clears the state.
 */
package io.lorralor.android.apptest.manager

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager

import io.lorralor.android.apptest.MTKApplicationTracker
import io.lorralor.android.apptest.NexonGSMTKService
import io.lorralor.android.apptest.utility.Global
import io.lorralor.sdk.mtk_client_rtc.MTKPublisher
import io.lorralor.sdk.mtk_client_rtc.MTKVideoChatClient
import io.lorralor.sdk.mtk_client_rtc.Util.MTKError
import io.lorralor.sharedmodule.datetime.Clock
import io.lorralor.sharedmodule.datetime.Instant
import io.lorralor.sharedmodule.manager.KmmIdentityManager
import io.lorralor.sharedmodule.manager.KmmRemoteAppTestNetwork
import io.lorralor.sharedmodule.model.KmmJanusRoomInfo

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

object NexonGSRTCManager: MTKVideoChatClient.MTKRTCClientCoreListener, CoroutineScope {
    /** The end time of no session. */
    private val ZERO_TIME = Instant.fromEpochMilliseconds(0)
    private var mediaProjectIntent: Intent? = null
    private var mtkVideoChatClient: MTKVideoChatClient? = null
    internal var mainPublisher: MTKPublisher? = null
    internal var commandID = ""
    private var isProjecting = false
    /**
     * Starting at ZERO_TIME makes isFinished true at once, so handleStreamingJob relies on the
     * empty commandID to ignore the idle state.
     */
    private var endTime = ZERO_TIME
    /**
     * A no-op by default, so resetRecordingInfo can always invoke it without a null check.
     */
    private var onRecordingFinished: (String) -> Unit = {}

    fun start(commandID: String, endTime: Instant, onRecordingFinished: (String) -> Unit) {
        setRecordingInfo(commandID, endTime, onRecordingFinished)
        startProjection()
    }

    private fun startProjection() {
        MTKApplicationTracker.topActivity?.let {
            val projectionManager = it.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
            // The activity must forward this result, with the same request code, to
            // mediaProjectPermissionHandling. With no top activity, nothing is requested and no
            // callback fires.
            it.startActivityForResult(projectionManager.createScreenCaptureIntent(), Global.REQUEST_SCREEN_SHARING)
        }
    }

    override fun onChangedClientState(state: MTKVideoChatClient.MTKVideoChatClientState) {
        // The null check stops a repeated connected event from creating and publishing a second
        // publisher. Without a stored consent intent, nothing is published.
        if(state == MTKVideoChatClient.MTKVideoChatClientState.connected && mainPublisher == null) {
            mediaProjectIntent?.let {
                mainPublisher = MTKPublisher.makeScreenPublisher(it, object : MediaProjection.Callback() {})
                mainPublisher?.setPublishAudio(false)
                mainPublisher?.setPublishVideo(true)
                mtkVideoChatClient?.publish(mainPublisher)
                isProjecting = true
            }
        }
    }

    override fun onError(e: MTKError?) {
        stopRTCStreaming(e?.message ?: "Unknown error")
    }

    fun handleStreamingJob() {
        // All three checks must hold. For example, with endTime 10:00:00 and now 10:00:01, an
        // active command that is projecting is stopped, while an idle or not-yet-publishing one is
        // left alone.
        if(commandID.isNotEmpty() && isFinished() && isProjecting) {
            stopRTCStreaming("Recording time expiration")
        }
    }

    private fun isFinished(): Boolean = endTime < Clock.System.now()

    /* Permission Handling */
    fun mediaProjectPermissionHandling(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results with other request codes return here untouched, so an activity can pass every
        // result to this method.
        if(requestCode != Global.REQUEST_SCREEN_SHARING) return
        if(resultCode == Activity.RESULT_OK && data != null) {
            mediaProjectIntent = data
            NexonGSMTKService.run({
                startRTCStreaming()
            }, {
                // The second action given to the service halts the publisher's screen capturer.
                mainPublisher?.stopScreenCapturer()
            })
        } else {
            stopRTCStreaming("media projection failed")
        }
    }

    /* RTC Streaming */
    internal fun startRTCStreaming() {
        launch {
            // If the lookup returns no room info, no client is built and the error argument is
            // ignored.
            KmmRemoteAppTestNetwork.callGetJanusRoomInfo(commandID) { roomInfo, _ ->
                roomInfo?.let { initRTC(it) }
            }
        }
    }

    internal fun initRTC(roomInfo: KmmJanusRoomInfo) {
        mtkVideoChatClient = MTKVideoChatClient.Builder()
                .context(MTKApplicationTracker.app)
                .bucket(roomInfo.bucketName)
                .socketURL(roomInfo.socketUrl)
                .roomId(roomInfo.id)
                .roomPin(roomInfo.pin)
                .stunUri(roomInfo.stunUrlStr)
                .secret("")
                .sId(MTKApplicationTracker.sessionId)
                .apiToken(roomInfo.apiToken)
                .baseFeature("apptest_sdk")
                .coreListener(this)
                .targetServer("sdk")
                .userId(KmmIdentityManager.nexon_guid)
                .projectId(KmmIdentityManager.nexon_service_id)
                .roomType("screenrecording")
                .roomToken(commandID)
                .isMicrophoneAllowed(false)
                .build()
        // Because this object is the core listener, connection changes come back through
        // onChangedClientState.
        mtkVideoChatClient?.connect()
    }

    fun stopRTCStreaming(reason: String) {
        // Resetting happens first, so the caller's callback gets the reason even when nothing was
        // streaming. It is then swapped for a no-op, so a later stop does not report twice.
        resetRecordingInfo(reason)
        // Returns early when neither projection nor a client was ever started.
        if(!isProjecting && mtkVideoChatClient == null) return

        isProjecting = false
        mtkVideoChatClient?.disconnect()
        mtkVideoChatClient = null
        NexonGSMTKService.stop()
        // Clearing the publisher lets the next connected event build a fresh one.
        mainPublisher = null
    }

    private fun resetRecordingInfo(reason: String) {
        onRecordingFinished.invoke(reason)
        setRecordingInfo("", ZERO_TIME, {})
    }

    private fun setRecordingInfo(commandId: String, endTime: Instant, onRecordingFinished: (String) -> Unit) {
        this.commandID = commandId
        this.endTime = endTime
        this.onRecordingFinished = onRecordingFinished
    }

    /**
     * Coroutines started by launch in startRTCStreaming run on the default dispatcher.
     */
    override val coroutineContext: CoroutineContext
        get() = Job() + Dispatchers.Default

}
