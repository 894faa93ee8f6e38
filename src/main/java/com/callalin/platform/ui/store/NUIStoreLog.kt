/*
 * Writes the store's log lines through ToyLog and appends any feature values after the message. v
 * goes to ToyLog.dd like dd, and i goes to ToyLog.d like d.
 */
package com.callalin.platform.ui.store

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.NXPLogCategory

/**
 * The store's log lines, with their feature values (transaction, vendor purchase, error) after
 * the message.
 */
object NUIStoreLog {
    enum class StoreFeatureKey { StoreError, StoreTransaction, StoreVendorPurchase, StoreVendorTransaction }

    fun dd(message: String) = ToyLog.dd(message)

    fun v(message: String) = ToyLog.dd(message)

    fun d(category: NXPLogCategory, message: String, values: Map<StoreFeatureKey, String?> = emptyMap()) =
        ToyLog.d(category, line(message, values))

    fun i(category: NXPLogCategory, message: String, values: Map<StoreFeatureKey, String?> = emptyMap()) =
        ToyLog.d(category, line(message, values))

    fun e(category: NXPLogCategory, message: String, values: Map<StoreFeatureKey, String?> = emptyMap()) =
        ToyLog.e(category, line(message, values))

    /**
     * The values are joined as key:value pairs separated by commas: "[order - fail]" with
     * StoreTransaction to "x" and StoreError to null gives "[order - fail] StoreTransaction:x,
     * StoreError:null".
     */
    private fun line(message: String, values: Map<StoreFeatureKey, String?>) =
        if (values.isEmpty()) message else "$message ${values.entries.joinToString { "${it.key}:${it.value}" }}"
}
