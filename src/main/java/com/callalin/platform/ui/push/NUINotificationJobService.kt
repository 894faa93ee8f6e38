package com.callalin.platform.ui.push

import android.app.job.JobParameters
import android.app.job.JobService
import com.callalin.core.util.NXJsonUtil
import com.callalin.platform.ui.push.model.NUINotificationButtonInfo
import com.callalin.platform.ui.push.model.NUINotificationMessage

/**
 * A notification button's work (API 26+), scheduled by NUINotificationBroadcastReceiver with the
 * message and the button as JSON: logs the click and runs the button's action.
 */
class NUINotificationJobService : JobService() {
    override fun onStartJob(params: JobParameters): Boolean {
        val extras = params.extras
        val message = NXJsonUtil.fromObject(extras.getString(NUINotificationIntentBuilder.TOY_PUSH_NOTIFICATION_MESSAGE), NUINotificationMessage::class.java)
        val buttonInfo = NXJsonUtil.fromObject(extras.getString(NUINotificationIntentBuilder.TOY_PUSH_ACTION_BUTTON_INFO), NUINotificationButtonInfo::class.java)
        if (message != null && buttonInfo != null) {
            NUINotificationActionExecutor(applicationContext).also {
                it.sendActionClickLog(message, buttonInfo)
                it.handleAction(message, buttonInfo)
            }
        }
        return false
    }

    override fun onStopJob(params: JobParameters): Boolean = false
}
