package com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.model

/**
 * One analytics event as the server names it (title), with its key for each vendor
 * (vendorKeys: vendor type to key).
 */
data class NXPEventKeysInfo(
    val title: String = "",
    val vendorKeys: Map<String, String> = emptyMap()
) {
    fun getEventKeyWithVendor(vendorType: String): String? = vendorKeys[vendorType]
}
