/*
 * Queues toasts on the main handler so they show one after another instead of overlapping.
 * delayMillis is the backlog: each call posts at the current backlog and adds 2.6 or 4.1 seconds,
 * and each toast subtracts its share once it has finished showing. Two quick short toasts therefore appear at 0 and 2600
 * ms.
 */
package com.callalin.core_ktx.core.utils

import android.content.Context
import android.os.SystemClock
import android.widget.Toast

object NXPToastUtil {
    private const val SHORT_DELAY = 2600 // 2.6 seconds
    private const val LONG_DELAY = 4100 // 4.1 seconds

    private var delayMillis: Long = 0

    fun show(context: Context, message: CharSequence) = show(context, message, Toast.LENGTH_SHORT)

    @Synchronized
    fun show(context: Context, message: CharSequence, duration: Int) {
        val delay: Int = if (duration == Toast.LENGTH_LONG) LONG_DELAY else SHORT_DELAY

        val handler = NXPActivityUtil.getMainHandler()
        // With none of these runnables left on the handler (its queue was dropped), no toast waits
        // or shows, so the backlog is stale.
        if (!handler.hasMessages(0, NXPToastUtil)) {
            delayMillis = 0
        }
        handler.postAtTime(Runnable {
            Toast.makeText(context.applicationContext, message, duration).show()
            handler.postAtTime(Runnable {
                synchronized(NXPToastUtil) { delayMillis -= delay }
            }, NXPToastUtil, SystemClock.uptimeMillis() + delay)
        }, NXPToastUtil, SystemClock.uptimeMillis() + delayMillis)

        delayMillis += delay
    }
}
