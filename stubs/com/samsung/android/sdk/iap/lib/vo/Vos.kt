/*
 * Stand-in for Samsung's IAP library (not served): the values its calls answer.
 */
package com.samsung.android.sdk.iap.lib.vo

class ErrorVo(val errorCode: Int, val errorString: String) {
    fun dump() = "errorCode: $errorCode, errorString: $errorString"
}

class ProductVo(
    val itemId: String,
    val itemName: String,
    val itemDesc: String,
    val itemPrice: Double,
    val itemPriceString: String,
    val currencyCode: String
) {
    fun dump() = "itemId: $itemId, itemName: $itemName, itemPriceString: $itemPriceString"
}

class PurchaseVo(val itemId: String, val purchaseId: String, val orderId: String, val passThroughParam: String) {
    fun dump() = "itemId: $itemId, purchaseId: $purchaseId, orderId: $orderId"
}

class OwnedProductVo(
    val itemId: String,
    val purchaseId: String,
    val passThroughParam: String,
    val isConsumable: Boolean?
) {
    fun dump() = "itemId: $itemId, purchaseId: $purchaseId"
}

class ConsumeVo(val purchaseId: String)
