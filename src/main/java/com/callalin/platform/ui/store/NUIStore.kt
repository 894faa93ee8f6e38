package com.callalin.platform.ui.store

import android.app.Activity
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.android.NXPApplicationManager
import com.callalin.core_ktx.core.utils.preference.NXPCommonPreferenceController
import com.callalin.platform.ui.store.billing.system.NUIBillingGamaniaSystem
import com.callalin.platform.ui.store.billing.system.NUIBillingUniversalSystem
import com.callalin.platform.ui.store.model.NUIPaymentParams
import com.callalin.platform.ui.store.model.NUIRestoreParams
import com.callalin.platform.ui.store.model.NUIStoreProduct
import com.callalin.platform.ui.store.model.NUIStoreSystemType
import com.callalin.platform.ui.store.model.NUIStoreTransaction
import com.callalin.platform.ui.store.vendor.NUIVendorHolder
import org.json.JSONObject

/**
 * The platform's store: products, payments and restores through the billing system that the
 * payment names (Universal, or Gamania's market check in front of it), the stamp server and the
 * app's vendor. The stamp server's calls are authorized by the signed-in member's npToken (ticket);
 * marketType is the app's store type; deliveryVersion (2 unless the service's common fields say
 * otherwise) decides whether the stamp server confirms each delivery.
 */
object NUIStore {
    val ticket: String get() = NXToySessionManager.getInstance().session.nptoken.orEmpty()
    val marketType: String get() = NXPApplicationConfigManager.getInstance().storeType.orEmpty()
    val clientId: String get() = NXPApplicationConfigManager.getInstance().clientId
    val packageName: String get() = NXPApplicationManager.applicationContext?.packageName.orEmpty()
    val deliveryVersion: Int
        get() = JSONObject(NXPCommonPreferenceController.cacheEnterToyResultJsonString.ifEmpty { "{}" }).optInt("deliveryVersion", 2)

    private val universal = NUIBillingUniversalSystem()

    private fun system(type: NUIStoreSystemType) =
        if (type == NUIStoreSystemType.Gamania) NUIBillingGamaniaSystem(universal) else universal

    suspend fun requestProducts(type: NUIStoreSystemType, productIds: List<String>): Result<List<NUIStoreProduct>> =
        system(type).requestProducts(productIds)

    suspend fun requestPayment(activity: Activity, params: NUIPaymentParams): NUIStoreTransaction =
        system(params.systemType).requestPayment(activity, params, object : NUIStoreViewDelegate {})

    suspend fun restore(params: NUIRestoreParams): List<NUIStoreTransaction> = system(params.systemType).restore(params)

    /** Ends the vendor's connection. */
    fun dispose() = NUIVendorHolder.get.dispose()
}
