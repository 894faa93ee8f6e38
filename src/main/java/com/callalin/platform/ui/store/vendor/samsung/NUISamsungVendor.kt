/*
 * Adapts Samsung's IAP helper to NUIVendor. Each call first makes sure the helper is connected,
 * then maps the helper's results to vendor products and purchases. A failed Result passes through
 * unchanged.
 */
package com.callalin.platform.ui.store.vendor.samsung

import android.app.Activity
import com.callalin.core_ktx.core.android.NXPApplicationManager
import com.callalin.platform.ui.store.vendor.NUIVendor
import com.callalin.platform.ui.store.vendor.NUIVendorProduct
import com.callalin.platform.ui.store.vendor.NUIVendorPurchase
import com.callalin.platform.ui.store.vendor.samsung.client.SamsungStoreIAPHelper
import java.util.Locale

/**
 * Samsung's Galaxy Store through its IAP library (SamsungStoreIAPHelper), connected on first use.
 */
internal class NUISamsungVendor : NUIVendor {
    private val helper = SamsungStoreIAPHelper()

    /**
     * The country comes from the device's default locale.
     */
    override val countryCode: String get() = Locale.getDefault().country

    /**
     * Starts the connection only when the helper is not ready and an application context exists.
     * With no context, the call goes on without connecting.
     */
    private fun connected() = helper.apply {
        if (!isReady()) NXPApplicationManager.applicationContext?.let { startServiceConnection(it) }
    }

    override suspend fun requestProducts(productIds: List<String>): Result<List<NUIVendorProduct>> =
        connected().getProductsDetailsAsync(productIds.joinToString(",")).map { products ->
            products.map {
                // The price in micros is itemPrice times a million, so 2.5 becomes 2500000.
                NUIVendorProduct(it.itemId, it.itemName, it.itemDesc, it.itemPriceString, (it.itemPrice * 1000000).toLong(), it.currencyCode)
            }
        }

    override suspend fun purchase(activity: Activity, productId: String, payload: String): Result<NUIVendorPurchase> =
        connected().startPaymentFlow(productId, payload).map {
            // The order id becomes originalId, passThroughParam (the payload given at purchase)
            // becomes restoreToken, and the dump becomes the receipt.
            NUIVendorPurchase(it.itemId, it.purchaseId, it.orderId, it.passThroughParam, it.dump())
        }

    override suspend fun queryPurchases(): Result<List<NUIVendorPurchase>> =
        connected().queryPurchases().map { owned ->
            owned.map { NUIVendorPurchase(it.itemId, it.purchaseId, it.purchaseId, it.passThroughParam, it.dump()) }
        }

    override suspend fun consume(purchase: NUIVendorPurchase): Result<Unit> = connected().consume(purchase.purchaseId)

    override fun dispose() = helper.destroy()
}
