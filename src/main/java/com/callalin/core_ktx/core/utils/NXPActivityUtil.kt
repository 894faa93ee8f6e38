package com.callalin.core_ktx.core.utils

import android.os.Handler
import android.os.Looper

object NXPActivityUtil {
    private val main by lazy { Handler(Looper.getMainLooper()) }

    /**
     * A handler that runs its work on the main thread.
     */
    fun getMainHandler(): Handler = main
}
