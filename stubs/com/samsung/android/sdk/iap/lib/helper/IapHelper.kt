package com.samsung.android.sdk.iap.lib.helper

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.samsung.android.sdk.iap.lib.listener.OnConsumePurchasedItemsListener
import com.samsung.android.sdk.iap.lib.listener.OnGetOwnedListListener
import com.samsung.android.sdk.iap.lib.listener.OnGetProductsDetailsListener
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener
import com.samsung.android.sdk.iap.lib.vo.ErrorVo

/**
 * Stand-in for Samsung's IAP library (Galaxy Store in-app purchases; not served). There is no
 * Galaxy Store here: it lists no product, every payment ends unpaid (canceled), nothing is owned
 * and so nothing is consumed. Answers come on the main thread, as the library's do.
 */
class IapHelper private constructor() {
    private val main = Handler(Looper.getMainLooper())
    private var operationMode = HelperDefine.OperationMode.OPERATION_MODE_PRODUCTION

    fun setOperationMode(mode: HelperDefine.OperationMode) {
        operationMode = mode
    }

    fun getProductsDetails(productIds: String, listener: OnGetProductsDetailsListener) {
        main.post { listener.onGetProducts(ErrorVo(HelperDefine.IAP_ERROR_NONE, ""), ArrayList()) }
    }

    fun startPayment(itemId: String, passThroughParam: String, listener: OnPaymentListener) {
        main.post { listener.onPayment(ErrorVo(HelperDefine.IAP_PAYMENT_IS_CANCELED, "Payment canceled: $itemId"), null) }
    }

    fun consumePurchasedItems(purchaseIds: String, listener: OnConsumePurchasedItemsListener) {
        main.post { listener.onConsumePurchasedItems(ErrorVo(HelperDefine.IAP_ERROR_NONE, ""), ArrayList()) }
    }

    fun getOwnedList(productType: String, listener: OnGetOwnedListListener) {
        main.post { listener.onGetOwnedProducts(ErrorVo(HelperDefine.IAP_ERROR_NONE, ""), ArrayList()) }
    }

    fun dispose() {
    }

    companion object {
        @JvmStatic
        fun getInstance(context: Context) = IapHelper()
    }
}
