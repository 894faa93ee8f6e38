package com.callalin.platform.stat

import android.os.Handler
import android.os.HandlerThread

/**
 * The NX log's own thread: NXPNXLog posts every log and user-info operation to nxlogHandler, so
 * they run one at a time in posting order.
 */
object NXPNXLogThreadHandler {
    val nxlogHandler: Handler = HandlerThread("NXLog").run {
        isDaemon = true
        start()
        Handler(looper)
    }
}
