/*
 * Implements universal billing on top of the vendor held by NUIVendorHolder. Product lookups go
 * straight to the vendor and are mapped to store products. Restores are delegated to
 * NUIBillingRestore. A payment runs an NUIOrder over a single mutable transaction, which the order
 * and an optional delivery step fill in. Only that transaction's get() result leaves this class.
 */
package com.callalin.platform.ui.store.billing.system

import android.app.Activity
import com.callalin.core_ktx.core.log.model.NXPLogCategory
import com.callalin.core_ktx.core.log.model.Store
import com.callalin.platform.ui.store.NUIStore
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.NUIStoreViewDelegate
import com.callalin.platform.ui.store.billing.NUIBillingDeliverer
import com.callalin.platform.ui.store.billing.NUIBillingRestore
import com.callalin.platform.ui.store.billing.order.NUIOrder
import com.callalin.platform.ui.store.model.NUIPaymentParams
import com.callalin.platform.ui.store.model.NUIRestoreParams
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.model.NUIStoreProduct
import com.callalin.platform.ui.store.model.NUIStoreTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus
import com.callalin.platform.ui.store.vendor.NUIVendorHolder
import com.callalin.platform.ui.store.vendor.extensions.toStoreProduct
import java.util.LinkedList

internal class NUIBillingUniversalSystem : NUIBillingSystem {
    // 스토어에 등록된 상품 정보 조회
    override suspend fun requestProducts(productIds: List<String>): Result<List<NUIStoreProduct>> {
        val ndaStoreProducts = NUIVendorHolder.get.vendor.requestProducts(productIds)
        // A failed vendor result is logged and handed back as a failure with the same error, so
        // the mapping below runs only on success.
        ndaStoreProducts.exceptionOrNull()?.let { exception ->
            val error = exception as NUIStoreError
            NUIStoreLog.dd("[requestProducts - fail] error:$error")
            return Result.failure(error)
        }

        val products = ndaStoreProducts.getOrThrow()
        NUIStoreLog.dd("[requestProducts - success] product:$products")
        // Each vendor product is converted one to one, so the result keeps the vendor's order and
        // count, and an empty list stays empty.
        val storeProduct = products.map { it.toStoreProduct() }
        return Result.success(storeProduct)
    }

    // 플랫폼에 결제 요청
    override suspend fun requestPayment(
        activity: Activity,
        params: NUIPaymentParams,
        viewDelegate: NUIStoreViewDelegate
    ): NUIStoreTransaction {
        // The params are attached before the order runs, so the order and any later delivery read
        // them from this one shared transaction.
        val mutableTransaction = NUIStoreMutableTransaction(NUIStoreTransactionStatus.Initialized)
        mutableTransaction.paymentParams = params
        val order = NUIOrder(mutableTransaction)
        // All the checks below read the status, error and delivery flag that processing left on
        // the transaction.
        order.process(requestPaymentAction(activity, mutableTransaction, viewDelegate))

        // Delivery is checked only when the delivery version is 2 and the transaction asks for it;
        // under version 1, for example, the result returns right after the order.
        val needToCheckDelivery = NUIStore.deliveryVersion == 2 && mutableTransaction.needToCheckDelivery
        if (mutableTransaction.error != null || !needToCheckDelivery) {
            return mutableTransaction.get()
        }

        // The deliverer takes a queue, so the single transaction is wrapped in a one-element
        // LinkedList.
        val delivery = NUIBillingDeliverer(LinkedList<NUIStoreMutableTransaction>().apply {
            add(mutableTransaction)
        })

        // An empty delivery result means the transaction was refunded
        val deliveredTransactions = delivery.start()
        if (deliveredTransactions.isEmpty()) {
            val error = NUIStoreErrors.unknownError(cause = "Refunded transaction.")
            // The error is stored before logging, so the log's code and message come from it and
            // the returned snapshot reports it.
            mutableTransaction.error = error

            NUIStoreLog.e(
                Store.DELIVERY as NXPLogCategory,
                "Failure during processing delivery. code:${error.code}, message:${error.errorDescription}",
                mapOf(Pair(NUIStoreLog.StoreFeatureKey.StoreTransaction, "$mutableTransaction"))
            )
            mutableTransaction.status = NUIStoreTransactionStatus.Failed
        }

        return mutableTransaction.get()
    }

    override suspend fun restore(params: NUIRestoreParams): List<NUIStoreTransaction> {
        val restoreBilling = NUIBillingRestore(params)
        val restoredStoreMutableTransactions = restoreBilling.restoreAll()

        // Each restored mutable transaction is returned through get(), in the order restoreAll
        // produced them.
        return restoredStoreMutableTransactions.map { it.get() }
    }
}
