/*
 * Declares what each billing system offers: product lookup, a payment and a restore. It also
 * builds the vendor step that NUIOrder runs for a payment. That step is a lambda, so it reads the
 * transaction only when NUIOrder calls it. This happens after the stamp is issued, and only when
 * no vendor purchase is attached yet.
 */
package com.callalin.platform.ui.store.billing.system

import android.app.Activity
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreViewDelegate
import com.callalin.platform.ui.store.model.NUIPaymentParams
import com.callalin.platform.ui.store.model.NUIRestoreParams
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.model.NUIStoreProduct
import com.callalin.platform.ui.store.model.NUIStoreTransaction
import com.callalin.platform.ui.store.vendor.NUIVendorHolder
import com.callalin.platform.ui.store.vendor.NUIVendorPurchase

/**
 * A billing system (NUIStoreSystemType): its products, a payment, a member's restore.
 */
internal interface NUIBillingSystem {
    suspend fun requestProducts(productIds: List<String>): Result<List<NUIStoreProduct>>

    suspend fun requestPayment(activity: Activity, params: NUIPaymentParams, viewDelegate: NUIStoreViewDelegate): NUIStoreTransaction

    suspend fun restore(params: NUIRestoreParams): List<NUIStoreTransaction>
}

/**
 * A payment's purchase at the vendor: its first product, on the activity, with the transaction's
 * stamp as the payload.
 */
internal fun requestPaymentAction(
    activity: Activity,
    transaction: NUIStoreMutableTransaction,
    viewDelegate: NUIStoreViewDelegate
): suspend () -> Result<NUIVendorPurchase> = {
    val productId = transaction.paymentParams?.products?.firstOrNull()?.productId
    if (productId.isNullOrEmpty()) {
        // A missing or empty first product id fails without reaching the vendor, and NUIOrder then
        // marks the transaction Failed with this error.
        Result.failure(NUIStoreErrors.billingParameterInvalidError("ProductId is empty."))
    } else {
        // The stamp id is passed as the payload, so the vendor purchase carries it back as its
        // restoreToken.
        NUIVendorHolder.get.vendor.purchase(activity, productId, transaction.stampId.orEmpty())
    }
}
