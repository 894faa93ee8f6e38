/*
 * Routes SDK debug messages to one replaceable sink, which by default writes them to Timber at
 * debug level under the SDK tag.
 */
package io.lorralor.sdk.mtk_client_rtc.Util

import io.lorralor.sdk.mtk_client_rtc.RTCSDKConfiguration
import timber.log.Timber

object MTKRTCDebugLogger {
    private var logger: (String)->Unit = { l -> Timber.tag(RTCSDKConfiguration.TAG).d(l) }

    fun setRTCDebugLogger(callback: (String)->Unit) {
        logger = callback
    }

    fun printMessage(message: String) {
        return logger(message)
    }
}
