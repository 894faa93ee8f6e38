/*
 * Wraps another billing system and gates its product lookup and payment behind a market-products
 * query to the stamp API. requestMarketProducts sends the requested IDs, as a base64-encoded JSON
 * array, with the store ticket, market type, client ID, device country and vendor country code,
 * and gets back the IDs the market lists. requestProducts asks the wrapped system for details of
 * the listed IDs only and adds the rest as bare products. requestPayment goes ahead only when the
 * first product is listed. Restore is passed straight through.
 */
package com.callalin.platform.ui.store.billing.system

import android.app.Activity
import com.callalin.core_ktx.core.extensions.base64EncodeStr
import com.callalin.core_ktx.core.log.model.Store
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApiService
import com.callalin.platform.ui.store.NUIStore
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.NUIStoreViewDelegate
import com.callalin.platform.ui.store.model.NUIPaymentParams
import com.callalin.platform.ui.store.model.NUIRestoreParams
import com.callalin.platform.ui.store.model.NUIStoreProduct
import com.callalin.platform.ui.store.model.NUIStoreTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus
import com.callalin.platform.ui.store.vendor.NUIVendorHolder
import org.json.JSONArray
import java.util.Locale

internal class  NUIBillingGamaniaSystem(
    private val system: NUIBillingUniversalSystem
) : NUIBillingSystem {

    /**
     * On success the response's pids are returned; on failure the NXPError is logged as JSON under
     * the billing store tag and wrapped as a stamp error.
     */
    private suspend fun requestMarketProducts(productIds: List<String>): Result<List<String>> {
        val nxpParams = NXPStampApi.SdkApi.MarketProducts(
            NUIStore.ticket,
            NUIStore.marketType,
            NUIStore.clientId,
            JSONArray(productIds).base64EncodeStr(),
            Locale.getDefault().country,
            NUIVendorHolder.get.vendor.countryCode
        )
        val nxpApi = NXPStampApi.Sdk(nxpParams)

        return NXPStampApiService().marketProducts(nxpApi).fold(
            onSuccess = { response ->
                NUIStoreLog.dd("[market products - success] responseObject:${response}")
                Result.success(response.pids)
            },
            onFailure = { cause ->
                NUIStoreLog.e(
                    Store.BILLING,
                    "[market products - fail]",
                    mapOf(
                        NUIStoreLog.StoreFeatureKey.StoreError to (cause as NXPError).toJsonString().toString()
                    )
                )
                return Result.failure(NUIStoreErrors.stampError(cause as NXPError))
            }
        )
    }

    override suspend fun requestProducts(productIds: List<String>): Result<List<NUIStoreProduct>> {
        // A failed market query ends the lookup at once, before the wrapped system is asked for
        // anything.
        val marketResult = requestMarketProducts(productIds).getOrElse {
            return Result.failure(it as NUIStoreError)
        }

        // When the market list is empty, every requested ID becomes a bare NUIStoreProduct and the
        // wrapped system is not called.
        return if (marketResult.isEmpty()) {
            Result.success(productIds.map { NUIStoreProduct(productId = it) })
        } else {
            // Products not registered in the market are passed through as plain products
            val nonMarketProducts =
                productIds.filter { !marketResult.contains(it) }.map { NUIStoreProduct(productId = it) }
            // If the wrapped system fails, the whole call fails and the bare products are dropped.
            system.requestProducts(marketResult).fold(
                onSuccess = {
                    Result.success(it + nonMarketProducts)
                },
                onFailure = {
                    Result.failure(it)
                },
            )
        }
    }


    override suspend fun requestPayment(
        activity: Activity,
        params: NUIPaymentParams,
        viewDelegate: NUIStoreViewDelegate
    ): NUIStoreTransaction {
        // Only the first product is checked against the market, but the full params are handed on
        // to the wrapped system.
        val product = params.products.firstOrNull()
        val productId = product?.productId
        if (product == null || productId == null) {
            return NUIStoreTransaction(
                status = NUIStoreTransactionStatus.Failed,
                billingError = NUIStoreErrors.billingParameterInvalidError("ProductId is empty."),
                originProducts = params.products,
            )
        }

        // A failed market query becomes a Failed transaction carrying that error, not a thrown
        // exception.
        val marketResult = requestMarketProducts(listOf(productId)).getOrElse {
            return NUIStoreTransaction(
                status = NUIStoreTransactionStatus.Failed,
                billingError = it as NUIStoreError,
                originProducts = params.products,
            )
        }

        // The market is queried for this single ID, so payment needs it echoed back; an empty list
        // yields the unregistered-product failure.
        return if (marketResult.contains(productId)) {
            system.requestPayment(activity, params, viewDelegate)
        } else {
            NUIStoreTransaction(
                status = NUIStoreTransactionStatus.Failed,
                billingError = NUIStoreErrors.vendorUnregisteredProductError("Product is unregistered in galaxy system."),
                originProducts = params.products,
            )
        }
    }

    /**
     * Restore skips the market query and returns the wrapped system's transactions unchanged.
     */
    override suspend fun restore(params: NUIRestoreParams): List<NUIStoreTransaction> {
        return system.restore(params)
    }
}
