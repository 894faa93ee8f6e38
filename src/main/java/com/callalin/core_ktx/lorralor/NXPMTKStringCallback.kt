package com.callalin.core_ktx.lorralor

/**
 * Receives the user-test SDK's debug messages (MTKSDK.setLogger).
 */
fun interface NXPMTKStringCallback {
    fun onResult(message: String)
}
