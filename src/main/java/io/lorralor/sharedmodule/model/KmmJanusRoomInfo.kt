/*
 * Holds one room's connection settings and picks per-region values from them. getIPDic maps each
 * region to its mountpoint host, and myLocationVideoRoom returns the video room for the current
 * location.
 */
package io.lorralor.sharedmodule.model

import io.lorralor.sharedmodule.manager.KmmParseCloud
import kotlinx.serialization.Serializable

/**
 * Properties with defaults are optional when decoding, so an absent location becomes "US".
 */
@Serializable
data class KmmJanusRoomInfo(
    val stunUrlStr: String? = null,
    val bucketName: String? = null,
    val recordingPath: String? = null,
    val location: String = "US",
    val videoroomInfo: _VideoRoom? = null,
    val textroomInfo: _RoomInfo? = null,
    val mountpointInfo: _Mountpoint? = null,
    val otherDevicesExist: Boolean = false,
    val id: Long = 0,
    val pin: String? = null,
    val socketUrl: String? = null,
    val restUrl: String? = null,
    val apiToken: String? = null,
    val videoType: String? = null,
    val janusArchiveId: String? = null,
    val projectId: String? = null,
    val blockEmulator: Boolean = false,
    val isUserInRoom: Boolean = false,
    val isMicrophoneAllowed: Boolean = false,
    val precallSessionId: String? = null,
    val isScreenshareAllowed: Boolean = true
) {
    fun getIPDic(): Map<String, String> {
        // The keys are only US, EU and KR; a missing mountpoint or host gives a null value, which
        // goes to filterNotNullValues.
        return KmmParseCloud.filterNotNullValues(
            mapOf(
                "US" to mountpointInfo?.US?.host,
                "EU" to mountpointInfo?.EU?.host,
                "KR" to mountpointInfo?.KR?.host,
            )
        )
    }

    fun myLocationVideoRoom(): _RoomInfo? {
        // Any location other than "EU" or "KR" falls back to the US entry, so "JP" returns
        // videoroomInfo?.US. A null videoroomInfo gives null.
        return when (location) {
            "EU" -> videoroomInfo?.EU
            "KR" -> videoroomInfo?.KR
            else -> videoroomInfo?.US
        }
    }
}
