/*
 * Builds and posts one notification per push message and cancels notifications by id or by
 * orphaned group. notify() first creates the channel on API 26 and up. It then derives a stable id
 * from the push and fills the tap and button intents through NUINotificationIntentBuilder. Each
 * PendingIntent gets its own request code derived from that id, so the extras of one intent never
 * replace another's.
 */
package com.callalin.platform.ui.push

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.graphics.drawable.Icon
import android.os.Build
import com.callalin.platform.ui.R
import com.callalin.platform.ui.push.model.NUINotificationMessage
import com.callalin.platform.ui.push.model.NUINotificationStyleInfo
import com.callalin.platform.ui.util.NUILocaleManager

/**
 * Shows push messages as notifications (channel CHANNEL_ID): a tap opens NUINotificationOpenActivity,
 * each button goes to NUINotificationBroadcastReceiver.
 */
object NUINotificationManager {
    const val CHANNEL_ID = "toy_push"

    /** Shows the message; its id (positive, from the push's id) is returned. */
    fun notify(context: Context, message: NUINotificationMessage): Int {
        // Creating a channel that already exists only updates its name, so repeating this on each
        // notify keeps the name in the app's current language.
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val localized = NUILocaleManager.localizedContext(context)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, localized.getString(R.string.npres_push_channel_name), NotificationManager.IMPORTANCE_DEFAULT))
        }
        // The same push id always yields the same notification id, so a re-sent push replaces its
        // old notification. The mask clears the sign bit: a hash of -5 becomes 2147483643.
        // coerceAtLeast(1) turns a zero hash, as when both ids are null and the empty string is
        // hashed, into 1.
        val notificationId = ((message.pushId ?: message.messageId).orEmpty().hashCode() and 0x7fffffff).coerceAtLeast(1)
        // applicationInfo.icon is 0 when the app declares no icon, and a small icon is required,
        // so the platform's default icon stands in.
        val icon = context.applicationInfo.icon.takeIf { it != 0 } ?: android.R.drawable.sym_def_app_icon
        val builder = NUINotificationIntentBuilder()
        val open = builder.getBaseIntent(context).also {
            builder.setNotificationMessageBundleExtra(it, message)
            // The last flag is true only for pushes that came from the server, not for local ones.
            builder.setClickInformationBundleExtra(it, message, !message.isLocalPush)
        }
        // The channel constructor exists only from API 26; older builders have no channel.
        val notification = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) Notification.Builder(context, CHANNEL_ID) else Notification.Builder(context))
            .setSmallIcon(icon)
            .setContentTitle(message.subject)
            .setContentText(message.body)
            .setAutoCancel(true)
            .setGroup(message.group)
            .setContentIntent(PendingIntent.getActivity(context, notificationId, open, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT))
        // Only BigText gets a style; BigPicture and Default show as a plain notification.
        if (message.styleInfo?.styleType == NUINotificationStyleInfo.StyleType.BigText) {
            notification.setStyle(Notification.BigTextStyle().setBigContentTitle(message.bigContentTitle).bigText(message.bigContentText))
        }
        message.buttons.forEachIndexed { index, button ->
            val intent = builder.getBroadcastIntent(context).also { builder.setActionInformationBundleExtra(it, button, message, notificationId) }
            // The request codes follow the notification id: for id 100 with two buttons they are
            // 101 and 102. Each button then keeps its own extras under FLAG_UPDATE_CURRENT.
            val pendingIntent = PendingIntent.getBroadcast(context, notificationId + index + 1, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
            notification.addAction(Notification.Action.Builder(Icon.createWithResource(context, icon), button.name, pendingIntent).build())
        }
        manager.notify(notificationId, notification.build())
        return notificationId
    }

    /**
     * Takes the id that notify() returned.
     */
    fun cancel(context: Context, notificationId: Int) {
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(notificationId)
    }

    /** Cancels the group summaries whose group has no notification left. */
    fun cancelInvalidGroupNotification(context: Context, manager: NotificationManager) {
        // activeNotifications lists only this app's posted notifications. A summary is cancelled
        // when no other shown notification has the same group.
        val shown = manager.activeNotifications
        shown.filter { it.notification.flags and Notification.FLAG_GROUP_SUMMARY != 0 }
            .filter { summary -> shown.none { it !== summary && it.notification.group == summary.notification.group } }
            .forEach { manager.cancel(it.tag, it.id) }
    }
}
