package com.callalin.platform.ui.store.model

import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.vendor.NUIVendorPurchase

/**
 * A transaction while the store works on it (NUIOrder, the restore helpers, the deliverer);
 * get() is its NUIStoreTransaction.
 */
class NUIStoreMutableTransaction(var status: NUIStoreTransactionStatus) {
    var paymentParams: NUIPaymentParams? = null
    var restoreParams: NUIRestoreParams? = null
    var error: NUIStoreError? = null
    var billingPlanType: NUIBillingPlan? = null
    var userId: String? = null
    var stampId: String? = null
    var stampToken: String? = null
    var servicePayload: String? = null
    var vendorPurchase: NUIVendorPurchase? = null
    private val paymentProducts = mutableListOf<NUIPaymentProduct>()

    /** The vendor's id of the purchase, which the stamp server's subscriptions name. */
    val originalId: String? get() = vendorPurchase?.originalId

    /** A paid transaction, whose delivery the stamp server confirms (delivery version 2). */
    val needToCheckDelivery: Boolean get() = status == NUIStoreTransactionStatus.PaymentCompleted

    fun addPaymentProduct(product: NUIPaymentProduct) {
        paymentProducts += product
    }

    fun get() = NUIStoreTransaction(
        status,
        error,
        paymentProducts.ifEmpty { paymentParams?.products.orEmpty() },
        billingPlanType,
        userId,
        stampId,
        stampToken,
        servicePayload
    )

    // meta and payloads stay out of the log
    override fun toString() = "NUIStoreMutableTransaction(status:$status, stampId:$stampId, " +
        "products:${get().originProducts}, vendorPurchase:$vendorPurchase, error:$error)"
}
