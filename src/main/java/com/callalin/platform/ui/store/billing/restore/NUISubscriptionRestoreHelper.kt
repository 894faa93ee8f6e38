/*
 * Rebuilds store transactions from the subscriptions that the current vendor reports, so that they
 * can be restored. createTransactions turns each vendor purchase into a mutable transaction. A
 * purchase becomes VendorPurchased with a stamp id when its restore token has the expected shape;
 * otherwise it becomes RecoverInitialized and carries the restore params.
 * skipSubscriptionLinkWhenActivated asks the stamp service for the user's subscriptions and marks
 * the matching transactions Purchased in place. deliveryCompletion keeps the PaymentCompleted
 * transactions that belong to the same user, and all three methods take that user from the params
 * given at construction.
 */
package com.callalin.platform.ui.store.billing.restore

import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApiService
import com.callalin.platform.ui.store.NUIStore
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.NUIStoreLog.StoreFeatureKey
import com.callalin.platform.ui.store.model.NUIRestoreParams
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus
import com.callalin.platform.ui.store.vendor.NUIVendorHolder
import com.callalin.platform.ui.store.vendor.common.NUIPromotionVendor
import com.callalin.platform.ui.store.vendor.common.NUISubscriptionVendor
import com.callalin.core_ktx.core.log.model.Store

internal class NUISubscriptionRestoreHelper(
    private val params: NUIRestoreParams,
) {
    companion object {
        /**
         * A restore token must be "s", then 13 digits, a colon, 32 ASCII letters or digits, a
         * colon and the current market type, with nothing before or after.
         */
        val regex = "^s[0-9]{13}:[0-9a-zA-Z]{32}:${NUIStore.marketType}$".toRegex()
    }

    /**
     * Returns an empty list when the vendor is not a subscription vendor or when the query fails,
     * because getOrNull then yields null and the elvis operator takes over.
     */
    internal suspend fun createTransactions(): List<NUIStoreMutableTransaction> {
        return NUIVendorHolder.get.vendor.let { vendor ->
            (vendor as? NUISubscriptionVendor)?.querySubscriptions()?.getOrNull()?.also { purchases ->
                if (purchases.isNotEmpty()) {
                    NUIStoreLog.i(
                        Store.RESTORE,
                        "callback querySubscriptions.",
                        mapOf(StoreFeatureKey.StoreVendorPurchase to purchases.toString())
                    )
                }
            }?.map { purchase ->
                with(purchase) {
                    // When the vendor is not a promotion vendor, the safe cast gives null, so
                    // every purchase takes the first branch; a purchase that has a promotion type
                    // always goes to recovery.
                    when {
                        (vendor as? NUIPromotionVendor)?.getPromotionType(purchase) == null -> {
                            // A token such as s plus 13 digits, ":", 32 characters, ":" and the
                            // market type is used directly as the stamp id, and the transaction's
                            // user comes from the params.
                            if (restoreToken.isNotEmpty() && regex.matches(restoreToken)) {
                                NUIStoreMutableTransaction(
                                    status = NUIStoreTransactionStatus.VendorPurchased,
                                ).also {
                                    it.userId = params.userId
                                    it.stampId = restoreToken
                                    it.vendorPurchase = this
                                    NUIStoreLog.i(
                                        Store.RESTORE,
                                        "in createTransaction, Vendor Restore(subscriptionId).",
                                        mapOf(StoreFeatureKey.StoreTransaction to it.toString())
                                    )
                                }
                            } else {
                                // The token is unusable, so the transaction keeps the restore
                                // params for a later recovery step instead of a user and a stamp
                                // id.
                                NUIStoreMutableTransaction(
                                    status = NUIStoreTransactionStatus.RecoverInitialized,
                                ).also {
                                    it.restoreParams = params
                                    it.vendorPurchase = this
                                    NUIStoreLog.i(
                                        Store.RESTORE,
                                        "in createTransaction, Vendor Restore(unknown).",
                                        mapOf(StoreFeatureKey.StoreTransaction to it.toString())
                                    )
                                }
                            }
                        }

                        else -> {
                            NUIStoreMutableTransaction(
                                status = NUIStoreTransactionStatus.RecoverInitialized,
                            ).also {
                                it.restoreParams = params
                                it.vendorPurchase = this
                                NUIStoreLog.i(
                                    Store.RESTORE,
                                    "in createTransaction, Vendor Restore(unknown).",
                                    mapOf(StoreFeatureKey.StoreTransaction to it.toString())
                                )
                            }
                        }
                    }
                }
            }
        } ?: emptyList()
    }

    /**
     * Returns before any network call when there is nothing to match. Transactions that no server
     * subscription matches keep their current status.
     */
    internal suspend fun skipSubscriptionLinkWhenActivated(transactions: List<NUIStoreMutableTransaction>) {
        if (transactions.isEmpty()) return

        NXPStampApiService().run {
            NXPStampApi.Sdk(
                NXPStampApi.SdkApi.Subscriptions(
                    ticket = NUIStore.ticket,
                    userId = params.userId,
                )
            ).let { subscriptions(it) }
        }.let {
            if (it.isSuccess) {
                it.getOrThrow().also { response ->
                    NUIStoreLog.dd("[get subscriptions - success] response:$response")

                    // Each server subscription updates the first transaction whose originalId is
                    // non-empty and whose subscription key ends with "packageName:originalId". For
                    // example, a key ending in "com.app:GPA.1" matches originalId "GPA.1" when
                    // packageName is com.app; when nothing matches, the loop moves on.
                    for (stampSubscription in response.subscriptions) {
                        transactions.find { transaction ->
                            !transaction.originalId.isNullOrEmpty() &&
                                    stampSubscription.subscriptionKey.endsWith("${NUIStore.packageName}:${transaction.originalId}")
                        }?.apply {
                            // The user id is taken from the server record. The new Purchased
                            // status also means that deliveryCompletion will not select this
                            // transaction.
                            userId = stampSubscription.userId
                            status = NUIStoreTransactionStatus.Purchased
                            servicePayload = stampSubscription.servicePayload
                            NUIStoreLog.i(
                                Store.RESTORE,
                                "in skipSubscriptionLinkWhenActivatedWithUserId, update vendor subscription.",
                                mapOf(StoreFeatureKey.StoreTransaction to toString())
                            )
                        } ?: continue
                    }
                }
            }
            // A failure is only logged, and the error is read as an NXPError for its JSON form.
            it.exceptionOrNull()?.let { e ->
                val nxpError = e as NXPError
                NUIStoreLog.e(Store.RESTORE, "[subscriptions - fail]",
                    mapOf(StoreFeatureKey.StoreError to nxpError.toJsonString().toString()))
            }
        }
    }

    /**
     * Pure filter: it keeps only the PaymentCompleted transactions whose userId equals the params
     * user and changes nothing in the list.
     */
    internal fun deliveryCompletion(transactions: List<NUIStoreMutableTransaction>): List<NUIStoreMutableTransaction> =
        transactions.filter {
            it.status == NUIStoreTransactionStatus.PaymentCompleted && it.userId == params.userId
        }
}
