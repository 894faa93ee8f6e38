/*
 * Turns a vendor's product into a store product and marks it valid, since the vendor lists it.
 */
package com.callalin.platform.ui.store.vendor.extensions

import com.callalin.platform.ui.store.model.NUIStoreProduct
import com.callalin.platform.ui.store.vendor.NUIVendorProduct

fun NUIVendorProduct.toStoreProduct() =
    NUIStoreProduct(productId, title, description, price, priceAmountMicros, currencyCode, isValid = true)
