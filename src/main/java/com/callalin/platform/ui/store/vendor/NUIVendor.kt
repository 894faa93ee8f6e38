package com.callalin.platform.ui.store.vendor

import android.app.Activity

/**
 * A store's vendor (Google Play, Samsung's Galaxy Store): its products, its purchase flow (payload:
 * the stamp id, which comes back as the purchase's restoreToken), the purchases not consumed yet,
 * and consuming one. A failure is an NUIStoreError.
 */
interface NUIVendor {
    val countryCode: String

    suspend fun requestProducts(productIds: List<String>): Result<List<NUIVendorProduct>>

    suspend fun purchase(activity: Activity, productId: String, payload: String): Result<NUIVendorPurchase>

    suspend fun queryPurchases(): Result<List<NUIVendorPurchase>>

    suspend fun consume(purchase: NUIVendorPurchase): Result<Unit>

    /** Ends the vendor's connection; the next call connects again. */
    fun dispose()
}

/**
 * A product as the vendor sells it: its price as shown, and in millionths of its currency.
 */
data class NUIVendorProduct(
    val productId: String,
    val title: String,
    val description: String,
    val price: String,
    val priceAmountMicros: Long,
    val currencyCode: String
)

/**
 * A purchase at the vendor: purchaseId consumes it, originalId is the vendor's order, restoreToken
 * the payload given at purchase, receipt the vendor's purchase data for the stamp server.
 */
data class NUIVendorPurchase(
    val productId: String,
    val purchaseId: String,
    val originalId: String,
    val restoreToken: String,
    val receipt: String
)
