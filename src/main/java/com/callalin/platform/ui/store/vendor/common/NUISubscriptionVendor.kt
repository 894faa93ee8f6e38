package com.callalin.platform.ui.store.vendor.common

import com.callalin.platform.ui.store.vendor.NUIVendorPurchase

/**
 * A vendor that sells subscriptions.
 */
interface NUISubscriptionVendor {
    /** The member's active subscriptions. */
    suspend fun querySubscriptions(): Result<List<NUIVendorPurchase>>
}
