/*
 * Keeps one vendor per market type in a single shared instance and builds each vendor on first
 * use.
 */
package com.callalin.platform.ui.store.vendor

import com.callalin.platform.ui.store.NUIStore
import com.callalin.platform.ui.store.vendor.google.NUIGoogleVendor
import com.callalin.platform.ui.store.vendor.samsung.NUISamsungVendor
import java.util.concurrent.ConcurrentHashMap

/**
 * The vendor of the app's store (NUIStore.marketType): Samsung's Galaxy Store for "samsung", else
 * Google Play.
 */
class NUIVendorHolder private constructor() {
    private val vendors = ConcurrentHashMap<String, NUIVendor>()

    /**
     * marketType is read on every access, so a changed type gets its own vendor while the old one
     * stays cached.
     */
    val vendor: NUIVendor
        get() = NUIStore.marketType.let { type ->
            vendors.getOrPut(type) { if (type == SAMSUNG) NUISamsungVendor() else NUIGoogleVendor() }
        }

    /**
     * Disconnects each cached vendor and empties the map, so the next access builds a new vendor.
     */
    fun dispose() {
        vendors.values.forEach { it.dispose() }
        vendors.clear()
    }

    companion object {
        const val SAMSUNG = "samsung"

        val get = NUIVendorHolder()
    }
}
