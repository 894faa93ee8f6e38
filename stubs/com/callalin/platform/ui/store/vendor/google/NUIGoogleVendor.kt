package com.callalin.platform.ui.store.vendor.google

import android.app.Activity
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.vendor.NUIVendor
import com.callalin.platform.ui.store.vendor.NUIVendorProduct
import com.callalin.platform.ui.store.vendor.NUIVendorPurchase
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject

/**
 * Stand-in for Google Play billing (the billing library is not in the tree): the store's vendor
 * for Google Play. It lists the app's products that it is given (products; none unless the host
 * gives them) and answers every purchase unpaid: the buyer leaves the purchase screen without
 * paying (a canceled purchase). Only a test sets paid; then a purchase of a listed product is made
 * and owned (queryPurchases) until it is consumed.
 */
class NUIGoogleVendor : NUIVendor {
    companion object {
        /** The app's products in the store, by id. */
        @JvmField
        val products: MutableMap<String, NUIVendorProduct> = ConcurrentHashMap()

        /** The purchases made and not consumed. */
        @JvmField
        val purchases: MutableList<NUIVendorPurchase> = CopyOnWriteArrayList()

        /** Whether the buyer pays; only a test sets it. */
        @JvmStatic
        var paid = false
    }

    override val countryCode: String get() = Locale.getDefault().country

    override suspend fun requestProducts(productIds: List<String>): Result<List<NUIVendorProduct>> =
        Result.success(productIds.mapNotNull { products[it] })

    override suspend fun purchase(activity: Activity, productId: String, payload: String): Result<NUIVendorPurchase> {
        if (products[productId] == null) {
            return Result.failure(NUIStoreErrors.vendorUnregisteredProductError("$productId is not sold in the store."))
        }
        if (!paid) {
            return Result.failure(NUIStoreErrors.vendorPurchaseUserCancelError("The purchase was not paid."))
        }
        val orderId = "GPA." + UUID.randomUUID()
        val token = UUID.randomUUID().toString()
        val receipt = JSONObject().put("orderId", orderId).put("productId", productId)
            .put("purchaseToken", token).put("obfuscatedProfileId", payload).toString()
        return Result.success(NUIVendorPurchase(productId, token, orderId, payload, receipt).also { purchases += it })
    }

    override suspend fun queryPurchases(): Result<List<NUIVendorPurchase>> = Result.success(purchases.toList())

    override suspend fun consume(purchase: NUIVendorPurchase): Result<Unit> =
        if (purchases.removeIf { it.purchaseId == purchase.purchaseId }) {
            Result.success(Unit)
        } else {
            Result.failure(NUIStoreErrors.vendorItemNotOwnedError("No purchase ${purchase.purchaseId}."))
        }

    override fun dispose() {
    }
}
