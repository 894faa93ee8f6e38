package com.callalin.platform.ui.store.billing.order

import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.log.model.Store
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApiService
import com.callalin.platform.ui.store.NUIStore
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus
import com.callalin.platform.ui.store.vendor.NUIVendorHolder
import com.callalin.platform.ui.store.vendor.NUIVendorPurchase

/**
 * Carries a transaction through the stamp server and the vendor from where it stands: a stamp is
 * issued for a new payment (Initialized) or for a vendor purchase that has none
 * (RecoverInitialized); the action buys the product at the vendor (a restored transaction has its
 * vendor purchase already); the stamp server takes the vendor's purchase as the stamp's payment and
 * answers the stamp token (not for one Purchased already); the vendor's purchase is consumed
 * (PaymentCompleted). A failed step leaves its error and the status Failed.
 */
internal class NUIOrder(private val transaction: NUIStoreMutableTransaction) {
    private val stamps = NXPStampApiService()

    suspend fun process(action: suspend () -> Result<NUIVendorPurchase>) {
        with(transaction) {
            if (userId == null) userId = paymentParams?.userId ?: restoreParams?.userId
            if (status == NUIStoreTransactionStatus.Initialized || status == NUIStoreTransactionStatus.RecoverInitialized) {
                stampId = stamps.issue(issue()).getOrElse { return fail(NUIStoreErrors.stampError(it as NXPError)) }.stampId
            }
            val purchase = vendorPurchase ?: action().getOrElse { return fail(it as NUIStoreError) }
            vendorPurchase = purchase
            if (status != NUIStoreTransactionStatus.Purchased) {
                status = NUIStoreTransactionStatus.VendorPurchased
                val paid = stamps.purchase(
                    NXPStampApi.Sdk(
                        NXPStampApi.SdkApi.Purchase(
                            NUIStore.ticket, stampId.orEmpty(), purchase.productId, NUIStore.marketType, purchase.purchaseId, purchase.receipt
                        )
                    )
                ).getOrElse { return fail(NUIStoreErrors.stampError(it as NXPError)) }
                stampToken = paid.stampToken
                servicePayload = paid.servicePayload
                status = NUIStoreTransactionStatus.Purchased
            }
            NUIVendorHolder.get.vendor.consume(purchase).onFailure { return fail(it as NUIStoreError) }
            status = NUIStoreTransactionStatus.PaymentCompleted
        }
    }

    /** The stamp for the payment's first product, or for the vendor purchase that a restore recovers. */
    private fun issue(): NXPStampApi.Sdk<NXPStampApi.SdkApi.Issue> = with(transaction) {
        val payment = paymentParams
        val product = payment?.products?.firstOrNull()
        NXPStampApi.Sdk(
            NXPStampApi.SdkApi.Issue(
                NUIStore.ticket,
                NUIStore.clientId,
                NUIStore.packageName,
                userId.orEmpty(),
                NXToySessionManager.getInstance().session.type.toString(),
                NUIStore.marketType,
                product?.productId ?: vendorPurchase?.productId.orEmpty(),
                if (payment != null) "purchase" else "recover",
                payment?.meta ?: restoreParams?.meta.orEmpty(),
                payment?.servicePayload ?: restoreParams?.servicePayload.orEmpty(),
                "",
                productName = product?.name.orEmpty(),
                price = product?.price.orEmpty(),
                productMeta = product?.meta.orEmpty(),
                presentFlag = payment?.presentFlag.orEmpty(),
                presentMeta = payment?.presentMeta.orEmpty(),
                inflowPath = payment?.inflowPath.orEmpty(),
                quantity = product?.quantity ?: 1,
                cartId = payment?.cartId.orEmpty()
            )
        )
    }

    private fun fail(error: NUIStoreError) {
        transaction.error = error
        transaction.status = NUIStoreTransactionStatus.Failed
        NUIStoreLog.e(Store.BILLING, "[order - fail]", mapOf(NUIStoreLog.StoreFeatureKey.StoreTransaction to "$transaction"))
    }
}
