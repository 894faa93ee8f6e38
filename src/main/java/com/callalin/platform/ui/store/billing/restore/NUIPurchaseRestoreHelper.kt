/*
 * Rebuilds store transactions during a purchase restore from two sources: the vendor's own
 * purchase records and the stamp server's restore call. createTransactions sorts each vendor
 * purchase into either an already-purchased transaction keyed by its restore token or a recovery
 * transaction carrying the restore params. delivery turns valid stamp-server entries into
 * payment-completed transactions, then either returns them or hands them to NUIBillingDeliverer,
 * depending on NUIStore.deliveryVersion. deliveryCompletion keeps only transactions for the
 * restoring user. All three methods read the NUIRestoreParams passed at construction.
 */
package com.callalin.platform.ui.store.billing.restore

import com.callalin.core_ktx.core.log.model.Store
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApiService
import com.callalin.platform.ui.store.NUIStore
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.billing.NUIBillingDeliverer
import com.callalin.platform.ui.store.model.NUIBillingPlan
import com.callalin.platform.ui.store.model.NUIPaymentProduct
import com.callalin.platform.ui.store.model.NUIRestoreParams
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus
import com.callalin.platform.ui.store.vendor.NUIVendorHolder
import com.callalin.platform.ui.store.vendor.common.NUIPromotionVendor

import java.util.LinkedList
import kotlin.math.max

internal class NUIPurchaseRestoreHelper(
    private val params: NUIRestoreParams
) {
    internal suspend fun createTransactions(): List<NUIStoreMutableTransaction> {
        val vendor = NUIVendorHolder.get.vendor

        // 1. Vendor 복원
        val vendorPurchases = vendor.queryPurchases()
            .getOrElse {
                // A failed vendor query ends the restore here with no transactions, and this
                // branch logs nothing.
                return emptyList()
            }

        if (vendorPurchases.isNotEmpty()) {
            NUIStoreLog.i(
                Store.RESTORE,
                "callback queryPurchases.",
                mapOf(NUIStoreLog.StoreFeatureKey.StoreVendorPurchase to vendorPurchases.toString())
            )
        }

        return vendorPurchases.map { purchase ->
            val stampId = purchase.restoreToken
            // Only vendors implementing NUIPromotionVendor are asked for a promotion type, so for
            // any other vendor promotionType is always null.
            val promotionType = if (vendor is NUIPromotionVendor) {
                vendor.getPromotionType(purchase)
            } else {
                null
            }

            // A purchase is linked to a stamp only when it has no promotion type and its token
            // matches regex: "t", 13 digits, a colon, 32 letters or digits, a colon, then the
            // market type. Promotions, empty tokens and tokens that don't match become recovery
            // transactions instead.
            if (promotionType == null && stampId.isNotEmpty() && regex.matches(stampId)) {
                // Action: 결제 완료 된 Transaction 생성
                NUIStoreMutableTransaction(status = NUIStoreTransactionStatus.VendorPurchased).apply {
                    this.stampId = stampId
                    this.vendorPurchase = purchase
                    NUIStoreLog.i(
                        Store.RESTORE,
                        "in createTransaction, Vendor Restore(stampId).",
                        mapOf(NUIStoreLog.StoreFeatureKey.StoreTransaction to toString())
                    )
                }
            } else {
                // Action: 복원할 Transaction 생성
                NUIStoreMutableTransaction(status = NUIStoreTransactionStatus.RecoverInitialized).apply {
                    // Only recovery transactions get restoreParams; the purchased branch sets
                    // stampId instead.
                    this.restoreParams = params
                    this.vendorPurchase = purchase
                    NUIStoreLog.i(
                        Store.RESTORE,
                        "in createTransaction, Vendor Restore(unknown).",
                        mapOf(NUIStoreLog.StoreFeatureKey.StoreTransaction to toString())
                    )
                }
            }
        }
    }

    internal suspend fun delivery(): List<NUIStoreMutableTransaction> {
        // 1. Stamp 복원
        val result = NXPStampApiService().restore(
            NXPStampApi.Sdk(
                NXPStampApi.SdkApi.Restore(
                    NUIStore.ticket,
                    params.userId,
                    "toy",
                    NUIStore.marketType,
                    params.characterId
                )
            )
        )

        // Stamp 복원 오류
        result.exceptionOrNull()?.let {
            NUIStoreLog.e(
                Store.RESTORE, "[restore - fail]",
                mapOf(NUIStoreLog.StoreFeatureKey.StoreError to (it as NXPError).toJsonString().toString())
            )
            // A stamp restore error returns an empty list, even though vendor purchases may exist.
            return emptyList()
        }

        // Stamp 복원 성공
        result.getOrThrow().let {
            NUIStoreLog.dd("[restore - success] responseObject:$it")

            // mapNotNull logs and drops an entry that lacks products, a stamp id or a stamp token,
            // so one bad entry does not abort the others.
            val transactions = it.restoreStamps.mapNotNull { item ->
                if (
                    item.products.isEmpty() ||
                    item.stampId.isEmpty() ||
                    item.stampToken.isEmpty()
                ) {
                    NUIStoreLog.e(Store.RESTORE, "[restore - fail] stamp server internal error. item:$item")
                    null
                } else {
                    NUIStoreMutableTransaction(
                        status = NUIStoreTransactionStatus.PaymentCompleted
                    ).apply {
                        billingPlanType = NUIBillingPlan.Purchase
                        stampId = item.stampId
                        stampToken = item.stampToken
                        userId = params.userId
                        servicePayload = item.servicePayload
                        // Quantities are raised to at least 1: a quantity of 0 or -2 becomes 1,
                        // and 3 stays 3.
                        item.products.forEach { product ->
                            addPaymentProduct(
                                NUIPaymentProduct(product.productId, max(product.quantity, 1))
                            )
                        }
                    }
                }
            }
            // Version 1 returns the built transactions unchanged. Any other value runs
            // NUIBillingDeliverer over a LinkedList copy of them and returns whatever start()
            // produces.
            return if (NUIStore.deliveryVersion == 1) {
                transactions
            } else {
                NUIBillingDeliverer(LinkedList(transactions)).start()
            }
        }
    }

    internal fun deliveryCompletion(
        transactions: List<NUIStoreMutableTransaction>
    ): List<NUIStoreMutableTransaction> {
        // Matching is on userId equality alone, so a transaction with any other userId is dropped.
        val items = transactions.filter { it.userId == params.userId }
        return items
    }

    companion object {
        /**
         * The pattern is built once, when the companion object is first initialized, using the
         * marketType at that moment. Later changes to NUIStore.marketType do not affect it.
         */
        val regex = "^t[0-9]{13}:[0-9a-zA-Z]{32}:${NUIStore.marketType}$".toRegex()
    }
}
