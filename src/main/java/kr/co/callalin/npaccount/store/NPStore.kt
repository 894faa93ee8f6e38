/*
 * Wraps NUIStore's product, payment and restore calls and converts their answers into the SDK's
 * result types. Each public call hands its work to answer, which launches it on the main
 * dispatcher and passes the built result to the callback there. setError copies store errors into
 * a result, and toBillingTransaction converts store transactions; systemType picks the store
 * system type from the authentication environment.
 */
package kr.co.callalin.npaccount.store

import android.app.Activity
import android.content.Context
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment
import com.callalin.core_ktx.service.NXPService
import com.callalin.platform.ui.store.NUIStore
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.model.NUIPaymentParams
import com.callalin.platform.ui.store.model.NUIRestoreParams
import com.callalin.platform.ui.store.model.NUIStoreSystemType
import com.callalin.platform.ui.store.model.NUIStoreTransaction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kr.co.callalin.npaccount.auth.result.NXToyBillingResult
import kr.co.callalin.npaccount.auth.result.NXToyRequestProductsResult
import kr.co.callalin.npaccount.auth.result.model.NXToyBillingProduct
import kr.co.callalin.npaccount.auth.result.model.NXToyBillingTransaction

/**
 * The account side of the platform's store (NUIStore): products, payments and restores answered as
 * the SDK's results, on the main thread. A failed payment answers its error; a restore answers its
 * transactions.
 */
class NPStore {
    /**
     * On success each returned product becomes an NXToyBillingProduct, in the same order. On
     * failure the result holds no products and carries the store error.
     */
    fun requestProduct(context: Context, productIds: List<String>, callback: (NXToyRequestProductsResult) -> Unit) = answer(callback) {
        NXToyRequestProductsResult().apply {
            NUIStore.requestProducts(systemType(), productIds).fold(
                onSuccess = { products ->
                    result.products.addAll(products.map {
                        NXToyBillingProduct().apply {
                            productId = it.productId
                            localizedTitle = it.title
                            localizedDescription = it.description
                            localizedPrice = it.price
                            priceCurrencyCode = it.currencyCode
                            priceAmountMicros = it.priceAmountMicros
                            // Validity is given as 1 or 0.
                            valid = if (it.isValid) 1 else 0
                        }
                    })
                },
                onFailure = { setError(it as NUIStoreError) }
            )
        }
    }

    fun requestPayment(activity: Activity, params: NUIPaymentParams, callback: (NXToyBillingResult) -> Unit) = answer(callback) {
        NXToyBillingResult().apply {
            val transaction = NUIStore.requestPayment(activity, params)
            // With a billing error the result carries that error and no transaction. Without one,
            // the single transaction is converted and added.
            transaction.billingError?.let { setError(it) } ?: result.billingTransactions.add(transaction.toBillingTransaction())
        }
    }

    fun requestRestore(params: NUIRestoreParams, callback: (NXToyBillingResult) -> Unit) = answer(callback) {
        NXToyBillingResult().apply {
            // Every restored transaction is added. An empty restore gives a result with no
            // transactions and the default error fields.
            NUIStore.restore(params).forEach { result.billingTransactions.add(it.toBillingTransaction()) }
        }
    }

    private fun <T : NXToyResult> answer(callback: (T) -> Unit, work: suspend () -> T) {
        // Each call gets a new main-dispatcher scope, so work starts on the main thread and
        // callback runs there with its result.
        CoroutineScope(Dispatchers.Main).launch { callback(work()) }
    }

    private fun NXToyResult.setError(error: NUIStoreError) {
        errorCode = error.code
        errorText = error.errorText
        errorDetail = error.errorDescription
    }

    private fun NUIStoreTransaction.toBillingTransaction() = NXToyBillingTransaction().also { transaction ->
        transaction.state = NXToyBillingTransaction.State.values().firstOrNull { it.name == status.name }
        // Only the product ids are carried over from the transaction's products.
        transaction.products.addAll(originProducts.map { NXToyBillingProduct().apply { productId = it.productId } })
        transaction.stampToken = stampToken
        transaction.servicePayload = servicePayload
    }

    /**
     * One particular authentication environment selects its own store system type, and every other
     * environment uses Universal.
     */
    companion object {
        /** Gamania's market in front of the store for a service whose members sign in with Gamania. */
        @JvmStatic
        fun systemType() = if (NXPService.getAuthenticationEnvironment() == NXPAuthenticationEnvironment.GAMANIA) {
            NUIStoreSystemType.Gamania
        } else {
            NUIStoreSystemType.Universal
        }
    }
}
