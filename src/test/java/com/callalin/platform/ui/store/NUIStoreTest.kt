/*
 * Checks the store's product, payment and restore paths against a local PlatformServer whose
 * market lists only gem_100. setUp points the app config at the server, sets a signed-in session,
 * fills NUIGoogleVendor's shared product map with gem_100 and coin_50, and sets paid to true.
 * tearDown restores paid and clears the vendor's products, purchases and the session, because that
 * state is shared across tests. One test checks that a store type sells only products the market
 * lists, and the other that a config whose storeType is "samsung" yields empty or cancelled
 * results.
 */
package com.callalin.platform.ui.store

import android.app.Activity
import com.callalin.core.requestpostman.NXToyRequestPostmanTest
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.session.NXToySession
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.android.LocalServerConfig
import com.callalin.core_ktx.core.android.NXPApplicationConfigManager
import com.callalin.platform.ui.store.model.NUIPaymentParams
import com.callalin.platform.ui.store.model.NUIPaymentProduct
import com.callalin.platform.ui.store.model.NUIRestoreParams
import com.callalin.platform.ui.store.model.NUIStoreSystemType
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus
import com.callalin.platform.ui.store.vendor.NUIVendorProduct
import com.callalin.platform.ui.store.vendor.google.NUIGoogleVendor
import com.callalin.testserver.PlatformServer
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.runBlocking
import kr.co.callalin.npaccount.auth.result.NXToyBillingResult
import kr.co.callalin.npaccount.auth.result.NXToyRequestProductsResult
import kr.co.callalin.npaccount.store.NPStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The store's billing systems and vendors against the platform server's stand-in (stamps, market
 * products): Gamania's market in front of the store, and Samsung's Galaxy Store.
 */
@RunWith(RobolectricTestRunner::class)
class NUIStoreTest {
    /** The app's config with the Galaxy Store as its store. */
    class SamsungConfig(url: String) : LocalServerConfig(url) {
        /**
         * Only storeType changes; the url and all other values come from LocalServerConfig.
         */
        override val storeType: String get() = "samsung"
    }

    private val server = PlatformServer("""{"marketProducts": ["gem_100"]}""")
    private lateinit var activity: Activity
    /**
     * Read at construction, before setUp changes it, so tearDown can put the shared flag back.
     */
    private val paid = NUIGoogleVendor.paid

    @Before
    fun setUp() {
        NXPApplicationConfigManager.getInstance().setApplicationConfig(LocalServerConfig(server.url))
        NXToySessionManager.getInstance().setSession(NXToySession().apply { userId = "1000001"; nptoken = "token" })
        // The long is the price string's amount times 1 000 000: ¥120 gives 120000000.
        NUIGoogleVendor.products["gem_100"] = NUIVendorProduct("gem_100", "100 gems", "A pile of gems", "¥120", 120000000L, "JPY")
        NUIGoogleVendor.products["coin_50"] = NUIVendorProduct("coin_50", "50 coins", "Coins", "¥60", 60000000L, "JPY")
        NUIGoogleVendor.paid = true // a buyer who pays: only the market check stops a payment
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        NUIGoogleVendor.paid = paid
        NUIGoogleVendor.products.clear()
        NUIGoogleVendor.purchases.clear()
        NXToySessionManager.getInstance().setSession(null)
        server.close()
    }

    @Test
    fun gamaniaSellsOnlyTheMarketsProducts() = runBlocking {
        // gem_100 is valid because the server's marketProducts lists it; coin_50 is known to the
        // vendor but not to the market, so it comes back invalid.
        val products = NUIStore.requestProducts(NUIStoreSystemType.Gamania, listOf("gem_100", "coin_50")).getOrThrow()
        assertEquals(listOf("gem_100" to true, "coin_50" to false), products.map { it.productId to it.isValid })
        assertEquals("100 gems", products[0].title)

        val params = NUIPaymentParams.Builder("1000001", listOf(NUIPaymentProduct("coin_50")), NUIStoreSystemType.Gamania).build()
        // Paying for coin_50 fails with VENDOR_UNREGISTERED_PRODUCT before any /v1/issue request
        // reaches the server and before the vendor records a purchase.
        val refused = NUIStore.requestPayment(activity, params)
        assertEquals(NUIStoreTransactionStatus.Failed, refused.status)
        assertEquals(NUIStoreErrors.VENDOR_UNREGISTERED_PRODUCT, refused.billingError!!.code)
        assertTrue(server.received("/v1/issue").isEmpty())
        assertTrue(NUIGoogleVendor.purchases.isEmpty())
    }

    @Test
    fun galaxyStoreAnswersUnpaid() {
        // The config is swapped inside the test, and the finally block disposes the store even
        // when an assertion fails.
        NXPApplicationConfigManager.getInstance().setApplicationConfig(SamsungConfig(server.url))
        try {
            val products = AtomicReference<NXToyRequestProductsResult>()
            NPStore().requestProduct(activity, listOf("gem_100")) { products.set(it) }
            assertTrue(NXToyRequestPostmanTest.await(products).result.products.isEmpty())

            val payment = AtomicReference<NXToyBillingResult>()
            val params = NUIPaymentParams.Builder("1000001", listOf(NUIPaymentProduct("gem_100")), NUIStoreSystemType.Universal).build()
            NPStore().requestPayment(activity, params) { payment.set(it) }
            assertEquals(NXToyErrorCode.USER_CANCEL.code, NXToyRequestPostmanTest.await(payment).errorCode)
            // single() throws unless the server holds exactly one stamp, so the cancelled payment
            // made one stamp, and its id ends with ":samsung".
            assertTrue(server.stamps.values.single().id.endsWith(":samsung"))

            val restored = AtomicReference<NXToyBillingResult>()
            // With this store type, a restore returns no transactions.
            NPStore().requestRestore(NUIRestoreParams.Builder("1000001", NUIStoreSystemType.Universal).build()) { restored.set(it) }
            assertTrue(NXToyRequestPostmanTest.await(restored).result.billingTransactions.isEmpty())
        } finally {
            NUIStore.dispose()
        }
    }
}
