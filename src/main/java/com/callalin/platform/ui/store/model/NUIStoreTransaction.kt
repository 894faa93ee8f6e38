package com.callalin.platform.ui.store.model

import com.callalin.platform.ui.store.NUIStoreError

/**
 * A payment or a restored purchase as the store hands it on: its status, the error of a failed
 * one, the products, and for a paid one its stamp and stamp token (the receipt for the game's
 * server) with the game's payload.
 */
data class NUIStoreTransaction(
    val status: NUIStoreTransactionStatus,
    val billingError: NUIStoreError? = null,
    val originProducts: List<NUIPaymentProduct> = emptyList(),
    val billingPlanType: NUIBillingPlan? = null,
    val userId: String? = null,
    val stampId: String? = null,
    val stampToken: String? = null,
    val servicePayload: String? = null
)
