/*
 * Runs a notification button's click log and action from a started service. It stops itself after
 * each start whether or not both extras were present.
 */
package com.callalin.platform.ui.push

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.callalin.platform.ui.push.model.NUINotificationButtonInfo
import com.callalin.platform.ui.push.model.NUINotificationMessage

/**
 * A notification button's work below API 26 (see NUINotificationJobService): the message and the
 * button come as the start's extras.
 */
class NUINotificationService : Service() {
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Without the service's class loader, the parcelable extras of this module's classes could
        // not be read back.
        intent?.setExtrasClassLoader(classLoader)
        val message = intent?.getParcelableExtra<NUINotificationMessage>(NUINotificationIntentBuilder.TOY_PUSH_NOTIFICATION_MESSAGE)
        val buttonInfo = intent?.getParcelableExtra<NUINotificationButtonInfo>(NUINotificationIntentBuilder.TOY_PUSH_ACTION_BUTTON_INFO)
        if (message != null && buttonInfo != null) {
            NUINotificationActionExecutor(applicationContext).also {
                it.sendActionClickLog(message, buttonInfo)
                it.handleAction(message, buttonInfo)
            }
        }
        // stopSelf(startId) stops the service only if no later start has arrived. START_NOT_STICKY
        // keeps the system from restarting it after it is killed.
        stopSelf(startId)
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
