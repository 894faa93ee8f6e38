package com.callalin.platform.ui.store.model

/**
 * A product as the store lists it; isValid when the vendor sells it (a product that the vendor
 * does not list has only its id).
 */
data class NUIStoreProduct(
    val productId: String,
    val title: String = "",
    val description: String = "",
    val price: String = "",
    val priceAmountMicros: Long = 0,
    val currencyCode: String = "",
    val isValid: Boolean = false
)
