/*
 * Queues toasts on the main handler so they show one after another instead of overlapping.
 * delayMillis is the backlog: each call posts at the current backlog and adds 2.6 or 4.1 seconds,
 * and each shown toast subtracts its share. Two quick short toasts therefore appear at 0 and 2600
 * ms.
 */
package com.callalin.core_ktx.core.utils

import android.content.Context
import android.widget.Toast

object NXPToastUtil {
    private const val SHORT_DELAY = 2600 // 2.6 seconds
    private const val LONG_DELAY = 4100 // 4.1 seconds

    private var delayMillis: Long = 0

    fun show(context: Context, message: CharSequence) = show(context, message, Toast.LENGTH_SHORT)

    @Synchronized
    fun show(context: Context, message: CharSequence, duration: Int) {
        val delay: Int = if (duration == Toast.LENGTH_LONG) LONG_DELAY else SHORT_DELAY

        NXPActivityUtil.getMainHandler().postDelayed(Runnable {
            Toast.makeText(context.applicationContext, message, duration).show()
            delayMillis -= delay
        }, delayMillis)

        delayMillis += delay
    }
}
