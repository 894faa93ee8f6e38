/*
 * Foreground service that keeps a streaming session alive behind an ongoing notification. run
 * stores the start and stop lambdas in the companion and starts the service from the tracked top
 * activity. onCreate then creates the channel, moves the service to the foreground and calls
 * startStreaming. stop and onDestroy both call the stored onStop. The shared isRun flag blocks a
 * second run until onDestroy clears it.
 */
package io.lorralor.android.apptest

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.graphics.drawable.toBitmap
import io.lorralor.sdk.common.R

class NexonGSMTKService: Service() {
    companion object {
        private const val CHANNEL_ID: String = "NexonGSMTK_service_channel"

        /**
         * After stop() calls this, it is replaced with a no-op, so a later onDestroy does not run
         * the stop logic again. run sets a new one.
         */
        private var onStop: () -> Unit = {}
        /**
         * Set only once an intent is really sent, and cleared only in onDestroy.
         */
        private var isRun = false // Prevent double running

        private var startStreaming: () -> Unit = {}

        fun run(startStreaming: () -> Unit, onStop: () -> Unit) {
            if (isRun) return
            this.onStop = onStop
            this.startStreaming = startStreaming
            // The lambdas are stored before this check. If no activity is tracked, they are still
            // replaced but isRun stays false, so run can be tried again.
            val currentActivity = MTKApplicationTracker.topActivity ?: return

            isRun = true
            val intent = Intent(currentActivity, NexonGSMTKService::class.java)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From O on, a service started this way must call startForeground soon, which
                // onCreate does.
                currentActivity.startForegroundService(intent)
            } else {
                currentActivity.startService(intent)
            }
        }

        fun stop() {
            if (!isRun) return

            // Stop streaming
            onStop()
            onStop = {} // Once stop already, don't stop again

            // Stop service
            val currentActivity = MTKApplicationTracker.topActivity ?: return
            val intent = Intent(currentActivity, NexonGSMTKService::class.java)
            runCatching { currentActivity.stopService(intent) }
        }
    }

    override fun onCreate() {
        super.onCreate()
        showForegroundServiceNotification()
    }

    private fun showForegroundServiceNotification() {
        // Nothing to show while no activity is tracked
        MTKApplicationTracker.topActivity ?: return

        createNotificationChannel()
        // An exception while building the notification or calling startForeground skips
        // startStreaming.
        runCatching {
            val notification = createForegroundNotification()

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // From Q on, the service is started with the media projection foreground type, and
                // 1 is the notification id.
                startForeground(1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION)
            } else startForeground(1, notification)

            startStreaming()
        }
    }

    private fun createNotificationChannel() {
        // Notification channels exist only from O, and getNotificationBuilder likewise uses the
        // channel id only from O.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        val channel = NotificationChannel(CHANNEL_ID, "NexonGSMTK service", NotificationManager.IMPORTANCE_HIGH).apply {
            description = "NexonGSMTK"
            enableLights(true)
        }
        notificationManager.createNotificationChannel(channel)
    }

    private fun createForegroundNotification(): Notification {
        val appIcon = packageManager.getApplicationIcon(applicationContext.packageName)
        val iconId = R.drawable.ic_small_push_nexon

        // If the app label cannot be loaded, a string resource is used as the title.
        val appName = applicationContext?.applicationInfo?.loadLabel(packageManager)
            ?.toString()
            ?: (getString(R.string.patcher_text_apptest))

        return getNotificationBuilder()
            .setLargeIcon(appIcon.toBitmap())
            .setSmallIcon(iconId)
            .setContentTitle(appName)
            .setContentText(getString(R.string.patcher_msg_short_resume_app_test))
            .setStyle(
                NotificationCompat.BigTextStyle().bigText(getString(R.string.patcher_msg_long_resume_app_test))
            )
            .setOngoing(true)
            .build()
    }

    private fun getNotificationBuilder(): NotificationCompat.Builder {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationCompat.Builder(this as Context, CHANNEL_ID)
        } else {
            NotificationCompat.Builder(this as Context)
        }
    }

    /**
     * Runs this service's onDestroy cleanup, which clears isRun and calls onStop, before passing
     * the call on.
     */
    override fun stopService(name: Intent?): Boolean {
        onDestroy()
        return super.stopService(name)
    }

    override fun onDestroy() {
        isRun = false
        onStop()
        super.onDestroy()
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        // Removing the app's task stops the service, which leads to onDestroy and onStop.
        stopSelf()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * START_NOT_STICKY means the system does not recreate the service after killing it, so
     * streaming does not resume on its own.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_NOT_STICKY
}
