package com.callalin.platform.ui.push.model

/**
 * A push that waits for a change of the user's activity: the message, the push's data and its log
 * info.
 */
data class NUIActivityDetectionPushInfo(
    val message: NUINotificationMessage = NUINotificationMessage(),
    val bundleMap: Map<String, String> = mapOf(),
    val activityDetectionLogInfo: NUIActivityDetectionLogInfo = NUIActivityDetectionLogInfo()
)
