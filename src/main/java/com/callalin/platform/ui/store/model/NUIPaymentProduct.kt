package com.callalin.platform.ui.store.model

/**
 * A product in a payment: its id and how many, and what the game tells the stamp server of it
 * (name, price, discount flag, meta).
 */
class NUIPaymentProduct @JvmOverloads constructor(
    var productId: String? = null,
    var quantity: Int = 1
) {
    var name: String? = null
    var price: String? = null
    var discountFlag: String? = null
    var meta: String? = null

    override fun toString() = "NUIPaymentProduct(productId:$productId, quantity:$quantity)"
}
