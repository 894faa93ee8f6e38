/*
 * Receives the broadcast sent when a notification action button is tapped, dismisses that
 * notification and hands the message and button to background work. It reads the id and a Bundle
 * holding two parcelables, written under the key names that NUINotificationIntentBuilder defines.
 * When both objects are read, it schedules NUINotificationJobService with them as JSON strings on
 * API 26 and above, or starts NUINotificationService with the parcelables on older versions. A
 * read error is logged and leaves the objects null, which skips the handoff but still lets the
 * cancel run.
 */
package com.callalin.platform.ui.push

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.PersistableBundle
import com.callalin.core.toylog.ToyLog
import com.callalin.core.util.NXJsonUtil
import com.callalin.platform.ui.push.model.NUINotificationButtonInfo
import com.callalin.platform.ui.push.model.NUINotificationMessage

internal class NUINotificationBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        var notificationId = -1
        var notificationMessage: NUINotificationMessage? = null
        var buttonInfo: NUINotificationButtonInfo? = null

        try {
            // The app's class loader lets the extras Bundle find the custom Parcelable classes
            // when it unparcels them.
            intent.setExtrasClassLoader(context.classLoader)
            notificationId = intent.getIntExtra(
                NUINotificationIntentBuilder.TOY_PUSH_NOTIFICATION_ID, -1
            )
            intent.getBundleExtra(
                NUINotificationIntentBuilder.TOY_NOTIFICATION_BUNDLE_EXTRA
            )?.let { bundle ->
                notificationMessage = bundle.getParcelable(
                    NUINotificationIntentBuilder.TOY_PUSH_NOTIFICATION_MESSAGE
                )
                buttonInfo = bundle.getParcelable(
                    NUINotificationIntentBuilder.TOY_PUSH_ACTION_BUTTON_INFO
                )
            }
        } catch (exception: Exception) {
            ToyLog.e(
                "Catch exception when getting parcelable extra. message is : ${exception.message}"
            )
        }

        // The default of -1, or any id that is not positive, skips the cancel.
        if (notificationId > 0) {
            NUINotificationManager.cancel(
                context = context,
                notificationId = notificationId
            )
        }

        // Both objects are needed; if either is missing, the tap only dismisses the notification.
        if (notificationMessage != null && buttonInfo != null) {
            val className = "com.callalin.platform.ui.push.NUINotificationJobService"
            // From API 26, Android limits starting services from the background, so the work goes
            // through JobScheduler.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // If the service class cannot be loaded by name, nothing is scheduled.
                if (!isClassExist(className)) {
                    return
                }
                val componentName = ComponentName(context, NUINotificationJobService::class.java)
                val jobSchedule = context
                    .getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
                // A PersistableBundle cannot hold Parcelables, so both objects are stored as JSON
                // strings under the same keys used in the intent.
                val notificationMessageString = NXJsonUtil.toJsonString(notificationMessage)
                val buttonInfoString = NXJsonUtil.toJsonString(buttonInfo)

                val persistableBundle = PersistableBundle()
                persistableBundle.putString(
                    NUINotificationIntentBuilder.TOY_PUSH_NOTIFICATION_MESSAGE,
                    notificationMessageString
                )
                persistableBundle.putString(
                    NUINotificationIntentBuilder.TOY_PUSH_ACTION_BUTTON_INFO,
                    buttonInfoString
                )
                // Every job uses this one fixed id, so scheduling again before the job runs
                // replaces the pending job rather than adding a second one.
                val jobInfo = JobInfo.Builder(18322, componentName)
                    // zero is immediately run
                    .setOverrideDeadline(0)
                    .setExtras(persistableBundle)
                    .build()
                jobSchedule.schedule(jobInfo)
            } else {
                if (!isClassExist(className)) {
                    return
                }
                // Before API 26, the parcelables go straight into the service intent as extras.
                val serviceIntent = Intent(context, NUINotificationService::class.java)
                serviceIntent.setExtrasClassLoader(context.classLoader)
                serviceIntent.putExtra(
                    NUINotificationIntentBuilder.TOY_PUSH_ACTION_BUTTON_INFO,
                    buttonInfo
                )
                serviceIntent.putExtra(
                    NUINotificationIntentBuilder.TOY_PUSH_NOTIFICATION_MESSAGE,
                    notificationMessage
                )
                context.startService(serviceIntent)
            }
        }
    }

    /**
     * Only ClassNotFoundException is turned into false; any other error from Class.forName
     * propagates.
     */
    private fun isClassExist(className: String): Boolean {
        return try {
            Class.forName(className)
            true
        } catch (exception: ClassNotFoundException) {
            false
        }
    }
}
