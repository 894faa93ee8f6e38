/*
 * Pairs a product id with the quantity requested for that product.
 */
package kr.co.callalin.npaccount.cart

data class NPCartItem(
    val productId: String,
    val quantity: Int
)
