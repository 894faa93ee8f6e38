/*
 * Receives the app set ID and scope, or error code and message.
 */
package com.callalin.core_ktx.core.android

/**
 * Answer of NXPDeviceUtil.processGetAppSetId.
 */
interface NXPDeviceListener {
    fun onSuccessGetAppSetId(scope: Int, id: String)
    fun onFailureGetAppSetId(errorCode: Int, errorMessage: String)
}
