package com.callalin.platform.ui.cart

/** A product put into the cart, as the incart API takes it ({productId, quantity}). */
data class NUICartItem(val productId: String, val quantity: Int) {
    fun toMap(): Map<String, Any> = mapOf("productId" to productId, "quantity" to quantity)
}
