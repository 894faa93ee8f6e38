package com.callalin.platform.ui.push

import android.content.Context
import android.os.Bundle
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import com.callalin.core_ktx.core.utils.NXPDateUtil
import com.callalin.platform.ui.push.model.NUIActivityDetectionLogInfo
import com.callalin.platform.ui.push.model.NUIActivityDetectionPushInfo
import com.callalin.platform.ui.push.model.NUINotificationMessage
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

/**
 * The app's FCM service: a new token registers the device, a received push is acked, logged and
 * shown. A push whose data asks for it ("activityDetection": "1") waits, while the user allows it,
 * for a change of the user's activity (NUIUserActivityDetection), at most an hour.
 */
open class NUIBaseFcmMessagingServiceImpl : FirebaseMessagingService() {
    override fun onNewToken(token: String) {
        NUIPush.getInstance().registerPush(applicationContext, token, null)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val data = remoteMessage.data + ("google.message_id" to remoteMessage.messageId.orEmpty())
        val message = NUINotificationMessage.from(data)
        val logInfo = NUIActivityDetectionLogInfo(data["activityDetection"] == "1", NXPDateUtil.changeHour(null, UTC_FORMAT, 0))
        val detection = NUIUserActivityDetection()
        val pushId = message.pushId
        if (logInfo.isActivityDetection && !pushId.isNullOrEmpty() && detection.isPushDelay(applicationContext)) {
            NUIUserActivitySharedPreference(applicationContext).savePushInfo(pushId, NUIActivityDetectionPushInfo(message, data, logInfo))
            detection.notificationRestore(applicationContext)
            return
        }
        notifyNotification(applicationContext, message, Bundle().apply { data.forEach { putString(it.key, it.value) } }, logInfo, false)
    }

    /**
     * Acks and logs the push (NUIPush.onPushReceive) and shows it; afterActivityDetection for a push
     * that waited.
     */
    fun notifyNotification(
        context: Context,
        message: NUINotificationMessage,
        bundle: Bundle,
        activityDetectionLogInfo: NUIActivityDetectionLogInfo,
        afterActivityDetection: Boolean
    ) {
        ToyLog.d(Push.PUSH, "notify push ${message.pushId} (waited: $afterActivityDetection) data: ${bundle.keySet()}")
        NUIPush.getInstance().onPushReceive(context, message, activityDetectionLogInfo)
        NUINotificationManager.notify(context, message)
    }

    companion object {
        const val UTC_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
    }
}
