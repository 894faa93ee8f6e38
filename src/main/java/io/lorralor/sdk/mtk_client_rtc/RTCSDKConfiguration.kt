package io.lorralor.sdk.mtk_client_rtc

/** Settings shared by the RTC client. */
object RTCSDKConfiguration {
    /** The log tag of the RTC client's debug messages. */
    const val TAG = "MTKRTC"
}
