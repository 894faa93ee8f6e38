/*
 * Runs each stamp server call as one suspend step. It wraps the NXPStampApi value in its request
 * class and passes that, with the expected response class, to one NXPNetworkManager, which returns
 * the result. The service keeps no state apart from that manager. The stamp's own flow is issue,
 * then purchase, then delivery, and restore returns paid stamps that were not delivered.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp

import com.callalin.core_ktx.core.networking.NXPNetworkManager
import com.callalin.core_ktx.core.networking.rpcs.NXPEmptyResponse
import com.callalin.core_ktx.core.networking.rpcs.stamp.request.NXPStampDeliveryRequest
import com.callalin.core_ktx.core.networking.rpcs.stamp.request.NXPStampIssueRequest
import com.callalin.core_ktx.core.networking.rpcs.stamp.request.NXPStampMarketProductsRequest
import com.callalin.core_ktx.core.networking.rpcs.stamp.request.NXPStampPurchaseRequest
import com.callalin.core_ktx.core.networking.rpcs.stamp.request.NXPStampRestoreRequest
import com.callalin.core_ktx.core.networking.rpcs.stamp.request.NXPStampSubscriptionsRequest
import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampIssueResponse
import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampMarketProductsResponse
import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampPurchaseResponse
import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampRestoreResponse
import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampSubscriptionsResponse

/**
 * The stamp server's calls; a failure is the NXPError of the answer or of the connection.
 */
class NXPStampApiService {
    /**
     * One manager for each service instance, shared by all six calls.
     */
    private val manager = NXPNetworkManager()

    suspend fun issue(api: NXPStampApi<NXPStampApi.SdkApi.Issue>) =
        manager.execute(NXPStampIssueRequest(api), NXPStampIssueResponse::class.java)

    suspend fun purchase(api: NXPStampApi<NXPStampApi.SdkApi.Purchase>) =
        manager.execute(NXPStampPurchaseRequest(api), NXPStampPurchaseResponse::class.java)

    /**
     * The caller reads nothing from a delivery answer, so it is parsed as NXPEmptyResponse.
     */
    suspend fun delivery(api: NXPStampApi<NXPStampApi.SdkApi.Delivery>) =
        manager.execute(NXPStampDeliveryRequest(api), NXPEmptyResponse::class.java)

    /**
     * A null or empty characterId leaves character_id out of the body.
     */
    suspend fun restore(api: NXPStampApi<NXPStampApi.SdkApi.Restore>) =
        manager.execute(NXPStampRestoreRequest(api), NXPStampRestoreResponse::class.java)

    /**
     * productIds must already be Base64 of the JSON array, because the request sends it unchanged
     * as pids.
     */
    suspend fun marketProducts(api: NXPStampApi<NXPStampApi.SdkApi.MarketProducts>) =
        manager.execute(NXPStampMarketProductsRequest(api), NXPStampMarketProductsResponse::class.java)

    suspend fun subscriptions(api: NXPStampApi<NXPStampApi.SdkApi.Subscriptions>) =
        manager.execute(NXPStampSubscriptionsRequest(api), NXPStampSubscriptionsResponse::class.java)
}
