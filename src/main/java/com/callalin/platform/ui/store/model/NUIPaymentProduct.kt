package com.callalin.platform.ui.store.model

/**
 * A product in a payment: its id and how many.
 */
class NUIPaymentProduct @JvmOverloads constructor(
    var productId: String? = null,
    var quantity: Int = 1
)
