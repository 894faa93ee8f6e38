package com.callalin.platform.ui.push.interfaces

import android.content.Context
import android.os.Bundle
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.push.model.NUIActivityDetectionLogInfo
import com.callalin.platform.ui.push.model.NUINotificationMessage

interface NUIPushService {
    fun registerPush(context: Context, pushToken: String, npToken: String?, npListener: ((error: NUIError) -> Unit)?)
    fun handlePushClickEvent(context: Context, bundle: Bundle)
    fun handlePushReceiveEvent(context: Context, message: NUINotificationMessage, activityDetectionInfo: NUIActivityDetectionLogInfo)

    /** True when the device registered this push token for this npToken less than a day ago. */
    fun hasCache(context: Context, pushToken: String, currentNpToken: String?): Boolean
}
