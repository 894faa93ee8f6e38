package com.callalin.platform.ui.store.billing

import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.billing.order.NUIOrder
import com.callalin.platform.ui.store.billing.restore.NUIPurchaseRestoreHelper
import com.callalin.platform.ui.store.billing.restore.NUISubscriptionRestoreHelper
import com.callalin.platform.ui.store.model.NUIRestoreParams
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction

/**
 * A member's restore: the vendor's purchases that were not finished are finished first (a stamp
 * issued for those without one, paid, consumed); then the stamps paid and not delivered yet come
 * from the stamp server, with the vendor's subscriptions that it links to the member.
 */
internal class NUIBillingRestore(private val params: NUIRestoreParams) {
    suspend fun restoreAll(): List<NUIStoreMutableTransaction> {
        val purchases = NUIPurchaseRestoreHelper(params)
        val subscriptions = NUISubscriptionRestoreHelper(params)
        val subscriptionTransactions = subscriptions.createTransactions()
        subscriptions.skipSubscriptionLinkWhenActivated(subscriptionTransactions)
        (purchases.createTransactions() + subscriptionTransactions).forEach {
            NUIOrder(it).process { Result.failure(NUIStoreErrors.unknownError("No vendor purchase.")) }
        }
        return purchases.deliveryCompletion(purchases.delivery()) + subscriptions.deliveryCompletion(subscriptionTransactions)
    }
}
