package com.callalin.platform.ui.cart

import android.app.Activity
import android.content.Context

/**
 * The store behind the cart page: the cart it shows (cartId), a purchase of the cart's products
 * ({productId, quantity} each) and the products' store details; each answers its callback with
 * the SDK's error code (0 for success), text and detail.
 */
interface NUIStoreDelegate {
    val cartId: String

    fun purchase(
        activity: Activity,
        products: List<Map<String, String>>,
        meta: Map<String, String>,
        servicePayload: Map<String, String>,
        callback: (errorCode: Int?, errorText: String, errorDetail: String) -> Unit
    )

    fun getProducts(
        context: Context,
        productIds: List<String>,
        callback: (errorCode: Int?, errorText: String, errorDetail: String, products: List<Any?>?) -> Unit
    )
}
