/*
 * Routes activity results back to callbacks registered by request code in a concurrent map. Each
 * registration fires at most once because dispatch removes it, so a callback must be registered
 * before its result arrives.
 */
package com.callalin.core_ktx.core.android

import android.content.Intent

import com.callalin.core_ktx.core.log.ToyLog

import java.util.concurrent.ConcurrentHashMap

object NXPActivityResultManager {
    private val activityResultCallbacks = ConcurrentHashMap<Int, ActivityResultCallback>()

    /**
     * A null callback is ignored, and registering again with the same code replaces the earlier
     * callback.
     */
    fun registerActivityResultCallback(requestCode: Int, callback: ActivityResultCallback?) {
        if (callback != null) {
            activityResultCallbacks[requestCode] = callback
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Removing instead of reading makes each registration one-shot; a result with no callback
        // is only logged.
        val callback = activityResultCallbacks.remove(requestCode)

        ToyLog.d(message = "onActivityResult(). requestCode :$requestCode, callback :$callback")
        if (callback != null) {
            callback.onActivityResult(requestCode, resultCode, data)
        }
    }

    interface ActivityResultCallback {
        fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    }
}
