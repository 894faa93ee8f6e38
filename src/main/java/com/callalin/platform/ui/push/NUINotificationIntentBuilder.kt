/*
 * Builds the Intents and extras that notification clicks and actions use, and holds the extra key
 * names shared by the code that writes them and the code that reads them. The class has no fields,
 * so callers create a new instance for each call. setActionInformationBundleExtra writes the id,
 * the group and a Bundle holding the button and the message, which
 * NUINotificationBroadcastReceiver reads back with the same keys. The message and click extras go
 * onto the launch intent that NUINotificationActionExecutor starts for AppLaunch.
 */
package com.callalin.platform.ui.push

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.callalin.core.util.NXPackageUtil
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import com.callalin.platform.ui.push.model.NUINotificationButtonInfo
import com.callalin.platform.ui.push.model.NUINotificationMessage
import com.callalin.platform.ui.push.model.NUINotificationMessage.NUINotificationVideoUrlType

internal class NUINotificationIntentBuilder {

    /**
     * Finds the package's launcher activity and makes an explicit Intent to that class. It returns
     * null when the package has no launch intent or the class cannot be loaded.
     */
    fun getLaunchingIntent(context: Context): Intent? {
        return try {
            val componentName =
                context.packageManager.getLaunchIntentForPackage(context.packageName)?.component

            if (componentName != null) {
                Intent(context, Class.forName(componentName.className))
                    .also { it.setExtrasClassLoader(context.classLoader) }
            } else {
                null
            }
        } catch (exception: ClassNotFoundException) {
            ToyLog.d(Push.PUSH, "Intent is null. catch ClassNotFoundException")
            null
        }
    }

    fun getVideoIntent(
        context: Context,
        videoUrl: String,
        videoUrlType: NUINotificationVideoUrlType,
    ): Intent {
        val intent: Intent = Intent(Intent.ACTION_VIEW)
        val uri: Uri = Uri.parse(videoUrl)

        when (videoUrlType) {
            NUINotificationVideoUrlType.Normal -> intent.setDataAndType(uri, "video/*")
            NUINotificationVideoUrlType.Youtube -> {
                intent.data = uri
                val url = uri.toString()
                // Only youtu.be links (case-sensitive) are sent to the YouTube app, and only when
                // that app is enabled. Other YouTube URLs stay implicit with just the data set,
                // and any other enum value gives a bare ACTION_VIEW with no data.
                if (url.contains("youtu.be", ignoreCase = false)) {
                    val isEnabled =
                        NXPackageUtil.isAppEnabled(context.packageManager, "com.google.android.youtube")
                    if (isEnabled) {
                        intent.component = ComponentName(
                            "com.google.android.youtube",
                            "com.google.android.youtube.UrlActivity"
                        )
                    }
                }
            }
            else -> {}
        }

        return intent
    }

    /**
     * Both this method and getOpenAppIntent build the same implicit ACTION_VIEW on the parsed URL.
     */
    fun getOpenWebIntent(webUrl: String): Intent =
        Intent(Intent.ACTION_VIEW).also { it.data = Uri.parse(webUrl) }

    fun getOpenAppIntent(appUrl: String): Intent =
        Intent(Intent.ACTION_VIEW).also { it.data = Uri.parse(appUrl) }

    fun getBroadcastIntent(context: Context): Intent =
        Intent(context, NUINotificationBroadcastReceiver::class.java)

    /**
     * CLEAR_TOP with SINGLE_TOP reuses an existing NUINotificationOpenActivity and delivers the
     * intent through onNewIntent, clearing the activities above it instead of stacking a new copy.
     */
    fun getBaseIntent(context: Context): Intent {
        return Intent(
            context, NUINotificationOpenActivity::class.java
        ).also {
            it.addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP or
                        Intent.FLAG_ACTIVITY_SINGLE_TOP
            )
        }
    }

    /**
     * set action information Bundle extra
     * intent refers to NUINotificationOpenActivity and NUINotificationBroadcastReceiver.
     */
    fun setActionInformationBundleExtra(
        intent: Intent,
        buttonInfo: NUINotificationButtonInfo,
        message: NUINotificationMessage,
        notificationId: Int,
    ) {
        // The receiver reads this id with getIntExtra and a default of -1.
        intent.putExtra(TOY_PUSH_NOTIFICATION_ID, notificationId)
        intent.putExtra(TOY_PUSH_NOTIFICATION_GROUP, message.group)

        val bundle = Bundle()
        bundle.putParcelable(TOY_PUSH_ACTION_BUTTON_INFO, buttonInfo)
        bundle.putParcelable(TOY_PUSH_NOTIFICATION_MESSAGE, message)

        intent.putExtra(TOY_NOTIFICATION_BUNDLE_EXTRA, bundle)
    }

    /**
     * set message Bundle extra
     */
    fun setNotificationMessageBundleExtra(intent: Intent, message: NUINotificationMessage) {
        // This bundle holds only the message, so a reader of this outer key gets no button info
        // from it.
        val bundle = Bundle()
        bundle.putParcelable(TOY_PUSH_NOTIFICATION_MESSAGE, message)

        intent.putExtra(TOY_NOTIFICATION_BUNDLE_EXTRA, bundle)
    }

    /**
     * set click information Bundle extra
     */
    fun setClickInformationBundleExtra(
        intent: Intent,
        message: NUINotificationMessage,
        isRemotePush: Boolean,
    ) {
        val bundle = Bundle()
        // The outer key is chosen by isRemotePush: remote pushes use TOY_PUSH_CLICK_EVENT_EXTRA
        // and local pushes use TOY_LOCAL_PUSH_CLICK_EVENT_EXTRA.
        bundle.putString("google.message_id", message.messageId)
        bundle.putString("pushId", message.pushId)

        if (isRemotePush) {
            intent.putExtra(TOY_PUSH_CLICK_EVENT_EXTRA, bundle)
        } else {
            intent.putExtra(TOY_LOCAL_PUSH_CLICK_EVENT_EXTRA, bundle)
        }
    }

    companion object {
        // Bundle extra key
        const val TOY_NOTIFICATION_BUNDLE_EXTRA = "toy_notification_bundle_extra"
        /**
         * These names are used both inside the bundle and, in the receiver, as PersistableBundle
         * and service-intent keys, so a change must hold for every reader.
         */
        const val TOY_PUSH_NOTIFICATION_MESSAGE = "NOTIFICATION_MESSAGE"
        const val TOY_PUSH_ACTION_BUTTON_INFO = "BUTTON_INFO"
        const val TOY_PUSH_CLICK_EVENT_EXTRA = "toy_push_click_event_extra"
        // NUIPush.onNewIntent reads a local push's launch under this name
        const val TOY_LOCAL_PUSH_CLICK_EVENT_EXTRA = "nxpatcher_local_push_click_event_extra"

        // Same as bundle extra, it is not included in bundle extra.
        const val TOY_PUSH_NOTIFICATION_GROUP = "TOY_NOTIFICATION_GROUP"
        const val TOY_PUSH_NOTIFICATION_ID = "TOY_NOTIFICATION_ID"
    }
}
