/*
 * Stand-in for Samsung's IAP library (not served): the listeners of its calls.
 */
package com.samsung.android.sdk.iap.lib.listener

import com.samsung.android.sdk.iap.lib.vo.ConsumeVo
import com.samsung.android.sdk.iap.lib.vo.ErrorVo
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo
import com.samsung.android.sdk.iap.lib.vo.ProductVo
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo

interface OnGetProductsDetailsListener {
    fun onGetProducts(p0: ErrorVo?, p1: ArrayList<ProductVo>?)
}

interface OnPaymentListener {
    fun onPayment(p0: ErrorVo?, p1: PurchaseVo?)
}

interface OnConsumePurchasedItemsListener {
    fun onConsumePurchasedItems(result: ErrorVo?, ownedInventory: ArrayList<ConsumeVo>?)
}

interface OnGetOwnedListListener {
    fun onGetOwnedProducts(p0: ErrorVo?, p1: ArrayList<OwnedProductVo>?)
}
