package com.callalin.core_ktx.core.android

/**
 * Holds the device's app set ID and its scope once NXPDeviceUtil has fetched them, for the rest of
 * the process.
 */
object NXPDevice {
    var appSetId: String? = null
        private set
    var appSetIdScope: Int = 0
        private set

    fun setAppSetIdInfo(scope: Int, id: String) {
        appSetIdScope = scope
        appSetId = id
    }
}
