/*
 * Wraps the Samsung IAP SDK's callback-based IapHelper in suspend functions that each return a
 * Result. startServiceConnection must run first, because it creates the helper. Until then every
 * suspend call returns the not-initialized failure without reaching the SDK. Each suspend call
 * hands the SDK a one-shot listener and resumes its coroutine exactly once, with a failure from
 * SamsungStoreErrorConverter or NUIStoreErrors, or with the success payload. Product lookups are
 * filtered against the requested id string, and owned-item queries keep only the consumable
 * entries chosen by handlePurchase.
 */
package com.callalin.platform.ui.store.vendor.samsung.client

import android.content.Context
import com.callalin.core_ktx.core.log.model.Store
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.NUIStoreLog.StoreFeatureKey.StoreError
import com.callalin.platform.ui.store.NUIStoreLog.StoreFeatureKey.StoreVendorTransaction
import com.samsung.android.sdk.iap.lib.helper.HelperDefine
import com.samsung.android.sdk.iap.lib.helper.IapHelper
import com.samsung.android.sdk.iap.lib.listener.OnConsumePurchasedItemsListener
import com.samsung.android.sdk.iap.lib.listener.OnGetOwnedListListener
import com.samsung.android.sdk.iap.lib.listener.OnGetProductsDetailsListener
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener
import com.samsung.android.sdk.iap.lib.vo.ConsumeVo
import com.samsung.android.sdk.iap.lib.vo.ErrorVo
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo
import com.samsung.android.sdk.iap.lib.vo.ProductVo
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class SamsungStoreIAPHelper {
    /**
     * Set only by startServiceConnection; isReady tests nothing but whether this reference is
     * non-null.
     */
    private var iapHelper: IapHelper? = null
    /**
     * Used as the owned-list filter in queryPurchases and as a label in log messages.
     */
    private val productType: String = "item"
    /**
     * Applied to the helper each time startServiceConnection assigns it.
     */
    private val IAP_MODE = HelperDefine.OperationMode.OPERATION_MODE_PRODUCTION
    /**
     * Built once per instance and returned as the failure by every suspend method while iapHelper
     * is null.
     */
    private val notInitializedError: NUIStoreError = NUIStoreErrors.vendorNotInitializedError(
        "IAPHelper is not ready. Try startServiceConnection().")

    init {
        NUIStoreLog.dd("Create SamsungStore IAP Helper.")
    }

    fun isReady(): Boolean {
        return iapHelper != null
    }

    fun destroy() {
        NUIStoreLog.dd("Destroying the IAP Client.")
        iapHelper?.dispose()
    }

    /**
     * Always reports success: it assigns the helper returned by getInstance and applies the
     * operation mode. Calling it again replaces the reference and sets the mode again.
     */
    fun startServiceConnection(context: Context): Result<Unit> {
        iapHelper = IapHelper.getInstance(context)
        iapHelper?.setOperationMode(IAP_MODE)
        return Result.success(Unit)
    }

    /**
     * productIds is one string passed unchanged to the SDK, and the same string is used below to
     * filter what comes back.
     */
    suspend fun getProductsDetailsAsync(productIds: String): Result<List<ProductVo>> {
        if (!isReady()) { return Result.failure(notInitializedError) }

        return suspendCancellableCoroutine { continuation ->
            iapHelper!!.getProductsDetails(
                productIds,
                object : OnGetProductsDetailsListener {
                    override fun onGetProducts(p0: ErrorVo?, p1: ArrayList<ProductVo>?) {
                        // A null ErrorVo skips this check entirely and falls through to the
                        // payload check.
                        p0?.let {
                            if (p0.errorCode != HelperDefine.IAP_ERROR_NONE) {
                                NUIStoreLog.e(Store.VENDOR,
                                    "Get ProductDetails Response($productType) - Got an error",
                                    mapOf(StoreError to p0.dump()))
                                continuation.resume(Result.failure(SamsungStoreErrorConverter.convertCode(p0)))
                                return
                            }
                        }

                        // Reached only when p0 is null or reports IAP_ERROR_NONE; a missing
                        // product list is still reported through the converter using p0.
                        if (null == p1) {
                            continuation.resume(Result.failure(SamsungStoreErrorConverter.convertCode(p0!!)))
                            return
                        }
                        NUIStoreLog.dd("Response from Get ProductDetails($productType). " +
                                "productList: ${p1.map { "ProductVo(${it.dump()})" }}")

                        // The filter uses substring matching. With productIds "gem_100,gem_500",
                        // an item "gem_500" is kept, and so is an item "gem_1", because it occurs
                        // inside "gem_100".
                        val filteredProduct: MutableList<ProductVo> = mutableListOf()
                        for (it in p1) {
                            if (productIds.contains(it.itemId)) {
                                filteredProduct.add(it)
                            }
                        }
                        continuation.resume(Result.success(filteredProduct))
                    }
                }
            )
        }
    }

    /**
     * payload goes to the SDK as given; it is not read or checked here.
     */
    suspend fun startPaymentFlow(
        productId: String,
        payload: String
    ): Result<PurchaseVo> {
        if (!isReady()) { return Result.failure(notInitializedError) }

        return suspendCancellableCoroutine { continuation ->
            iapHelper!!.startPayment(
                productId,
                payload,
                object : OnPaymentListener {
                    override fun onPayment(p0: ErrorVo?, p1: PurchaseVo?) {
                        p0?.let {
                            if (p0.errorCode != HelperDefine.IAP_ERROR_NONE) {
                                // error code 1: the user canceled the payment
                                if (p0.errorCode == 1) {
                                    NUIStoreLog.v("Start Payment Response - User canceled the purchase.")
                                } else {
                                    NUIStoreLog.e(Store.VENDOR, "Start Payment Response - Got an error.",
                                        mapOf(StoreError to p0.dump()))
                                }
                                // A cancel (code 1) and any other error resolve the same way, as a
                                // converted failure; only the log level differs.
                                continuation.resume(Result.failure(SamsungStoreErrorConverter.convertCode(p0)))
                                return
                            }
                        }

                        NUIStoreLog.d(Store.VENDOR, "Response from Get Start Payment.",
                            mapOf(StoreVendorTransaction to p1?.dump()))
                        // When there is no error but also no PurchaseVo, the call is reported as a
                        // user-cancel error rather than a conversion of p0.
                        if (null == p1) {
                            continuation.resume(Result.failure(
                                NUIStoreErrors.vendorPurchaseUserCancelError(
                                    "_purchaseVo is null.")))
                            return
                        }

                        // Success returns the SDK's PurchaseVo as is, so the caller gets its
                        // purchase id for a later consume call.
                        NUIStoreLog.v("Start Payment Response - Successful purchase.")
                        continuation.resume(Result.success(p1))
                    }
                }
            )
        }
    }

    /**
     * purchaseId is forwarded to consumePurchasedItems; the resulting ConsumeVo details are not
     * returned to the caller.
     */
    suspend fun consume(purchaseId: String): Result<Unit> {
        if (!isReady()) { return Result.failure(notInitializedError) }

        return suspendCancellableCoroutine { continuation ->
            iapHelper!!.consumePurchasedItems(
                purchaseId,
                object : OnConsumePurchasedItemsListener {
                    override fun onConsumePurchasedItems(
                        result: ErrorVo?,
                        ownedInventory: ArrayList<ConsumeVo>?
                    ) {
                        // Only a non-null result with a code other than IAP_ERROR_NONE counts as
                        // an SDK error; a null result goes on to the list check.
                        result?.let {
                            if (it.errorCode != HelperDefine.IAP_ERROR_NONE) {
                                NUIStoreLog.e(Store.VENDOR, "Consume async got an error.",
                                    mapOf(StoreError to it.dump()))

                                continuation.resume(Result.failure(SamsungStoreErrorConverter.convertCode(result)))
                                return
                            }
                        }

                        val _consumeList = ownedInventory
                        // A null or empty ConsumeVo list means nothing was consumed. It becomes an
                        // item-not-owned failure even though the SDK reported no error.
                        if (_consumeList.isNullOrEmpty()) {
                            NUIStoreLog.e(Store.VENDOR,"In consume, purchase object not exist. Already consumed.")
                            continuation.resume(
                                Result.failure(NUIStoreErrors.vendorItemNotOwnedError(
                                    "_consumeList is null or empty")))
                            return
                        }

                        NUIStoreLog.dd("Consume async successful.")
                        continuation.resume(Result.success(Unit))
                    }
                })
        }
    }

    /**
     * Asks the SDK for owned products of the productType "item" and returns only those that
     * handlePurchase keeps.
     */
    suspend fun queryPurchases(): Result<List<OwnedProductVo>> {
        if (!isReady()) { return Result.failure(notInitializedError) }

        return suspendCancellableCoroutine { continuation ->
            iapHelper!!.getOwnedList(
                productType,
                object : OnGetOwnedListListener {
                    override fun onGetOwnedProducts(p0: ErrorVo?, p1: ArrayList<OwnedProductVo>?) {
                        // Same error rule as the other callbacks: a null p0 is treated as no
                        // error.
                        p0?.let {
                            if (p0.errorCode != HelperDefine.IAP_ERROR_NONE) {
                                NUIStoreLog.e(Store.VENDOR,
                                    "Querying purchases($productType) got an error.",
                                    mapOf(StoreError to p0.dump()))
                                continuation.resume(Result.failure(SamsungStoreErrorConverter.convertCode(p0)))
                                return
                            }
                        }

                        NUIStoreLog.dd("Querying purchases successful.")
                        val validProducts: MutableList<OwnedProductVo> = mutableListOf()
                        // Each owned entry passes through handlePurchase, and entries mapped to
                        // null are dropped. For example, two owned items of which one is
                        // non-consumable yield a one-element list.
                        for (i in p1!!) {
                            val validProduct = handlePurchase(i)
                            if (validProduct != null) {
                                validProducts.add(validProduct)
                            }
                        }
                        continuation.resume(Result.success(validProducts))
                    }
                })
        }
    }

    // ******* private *******
    private fun handlePurchase(purchase: OwnedProductVo): OwnedProductVo? {
        // Logs each owned entry before the consumable check, so dropped items still show up in the
        // log.
        NUIStoreLog.d(Store.VENDOR, "Got a verified.",
            mapOf(StoreVendorTransaction to purchase.toString()))
        // isConsumable is compared with true, so a null value counts as non-consumable and the
        // entry is filtered out.
        return if (purchase.isConsumable == true) {
            return purchase
        } else {
            null
        }
    }
}
