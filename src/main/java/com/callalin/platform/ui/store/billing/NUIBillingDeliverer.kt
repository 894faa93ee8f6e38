package com.callalin.platform.ui.store.billing

import com.callalin.core_ktx.core.log.model.Store
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApiService
import com.callalin.platform.ui.store.NUIStore
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import java.util.LinkedList

/**
 * Tells the stamp server, in the queue's order, that the game gets each paid transaction. The
 * server refuses a stamp that is not paid (refunded), which stays out of the result.
 */
internal class NUIBillingDeliverer(private val queue: LinkedList<NUIStoreMutableTransaction>) {
    suspend fun start(): List<NUIStoreMutableTransaction> {
        val delivered = mutableListOf<NUIStoreMutableTransaction>()
        val stamps = NXPStampApiService()
        while (queue.isNotEmpty()) {
            val transaction = queue.poll()!!
            stamps.delivery(NXPStampApi.Sdk(NXPStampApi.SdkApi.Delivery(NUIStore.ticket, transaction.stampId.orEmpty()))).fold(
                onSuccess = { delivered += transaction },
                onFailure = {
                    NUIStoreLog.e(
                        Store.DELIVERY, "[delivery - fail]",
                        mapOf(NUIStoreLog.StoreFeatureKey.StoreError to (it as NXPError).toJsonString())
                    )
                }
            )
        }
        return delivered
    }
}
