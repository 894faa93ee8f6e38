package com.callalin.platform.ui.push

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import com.callalin.platform.ui.push.model.NUINotificationMessage

/**
 * A notification's tap: starts the app (its launcher, which hands the push to NUIPush.onNewIntent)
 * with the push's extras, then the push's own target, if it has one: its video, a web page, or a
 * link that another app or the app itself opens.
 */
class NUINotificationOpenActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        open(intent)
        finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        open(intent)
    }

    private fun open(intent: Intent) {
        NUIPush.getInstance()
        val builder = NUINotificationIntentBuilder()
        intent.setExtrasClassLoader(classLoader)
        val message = intent.getBundleExtra(NUINotificationIntentBuilder.TOY_NOTIFICATION_BUNDLE_EXTRA)
            ?.apply { classLoader = this@NUINotificationOpenActivity.classLoader }
            ?.getParcelable<NUINotificationMessage>(NUINotificationIntentBuilder.TOY_PUSH_NOTIFICATION_MESSAGE)
        builder.getLaunchingIntent(this)?.let { launch ->
            intent.extras?.let { launch.putExtras(it) }
            startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
        val videoUrl = message?.videoUrl
        val url = message?.url
        val target = when {
            !videoUrl.isNullOrEmpty() -> builder.getVideoIntent(this, videoUrl, message.videoUrlType)
            url.isNullOrEmpty() -> null
            url.startsWith("http://") || url.startsWith("https://") -> builder.getOpenWebIntent(url)
            else -> builder.getOpenAppIntent(url)
        }
        target?.let {
            try {
                startActivity(it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            } catch (e: ActivityNotFoundException) {
                ToyLog.e(Push.PUSH, "No app opens $it")
            }
        }
    }
}
