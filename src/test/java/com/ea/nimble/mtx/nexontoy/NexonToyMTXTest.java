/*
 * Runs the app's purchase component against a local PlatformServer and a seeded Google vendor
 * product list. @Before points the app config at the server, clears the session, seeds one
 * product, calls start() and only then fetches the component. awaitNotification registers a local
 * receiver before running a call and returns the notification's extras as text. Static vendor
 * lists and the session are cleared in @After because they survive between tests.
 */
package com.ea.nimble.mtx.nexontoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.callalin.core.requestpostman.NXToyRequestPostmanTest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core_ktx.core.android.LocalServerConfig;
import com.callalin.core_ktx.core.android.NXPApplicationConfigManager;
import com.callalin.platform.ui.store.vendor.NUIVendorProduct;
import com.callalin.platform.ui.store.vendor.NUIVendorPurchase;
import com.callalin.platform.ui.store.vendor.google.NUIGoogleVendor;
import com.callalin.testserver.PlatformServer;
import com.ea.nimble.Utility;
import com.ea.nimble.mtx.INimbleMTX;
import com.ea.nimble.mtx.NimbleCatalogItem;
import com.ea.nimble.mtx.NimbleMTXTransaction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import jp.co.callalin.fmja.GameTest;
import kr.co.callalin.npaccount.NPAccount;

/**
 * The engine's in-app purchases (the Nimble component NexonToyMTX) in the started app: through the
 * platform bridge (NimbleNexonToyImpl) and NPAccount to the store, the Google Play vendor's
 * stand-in and the platform server's stand-in (stamps); results as the nimble.notification.mtx.*
 * notifications and the transactions' callbacks.
 */
public class NexonToyMTXTest extends GameTest {
    private PlatformServer server;
    private INimbleMTX mtx;

    @Before
    public void startStore() {
        server = new PlatformServer("{\"clientId\": \"fmja-2900\"}", 0);
        // The app's config gets the server's URL before start(), so the component fetched
        // afterwards talks to this server.
        NXPApplicationConfigManager.Companion.getInstance(false).setApplicationConfig(new LocalServerConfig(server.getUrl()));
        NXToySessionManager.getInstance().setSession(null);
        NUIGoogleVendor.products.put("gem_100", new NUIVendorProduct("gem_100", "100 gems", "A pile of gems", "¥120", 120000000L, "JPY"));
        start();
        mtx = NexonToyMTX.getComponent();
    }

    @After
    public void stopStore() {
        NUIGoogleVendor.products.clear();
        NUIGoogleVendor.purchases.clear();
        NXToySessionManager.getInstance().setSession(null);
        server.close();
    }

    /** The notification's extras as "result/errorCode". */
    private static String awaitNotification(String name, Runnable call) throws InterruptedException {
        // The receiver may run on another thread, so the result is handed over through an
        // AtomicReference.
        AtomicReference<String> result = new AtomicReference<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // getStringExtra returns null for a missing extra, so "1/null" means result "1"
                // with no errorCode.
                result.set(intent.getStringExtra("result") + "/" + intent.getStringExtra("errorCode"));
            }
        };
        // The receiver is registered before the call runs, so a notification sent during the call
        // itself is not missed.
        Utility.registerReceiver(name, receiver);
        try {
            call.run();
            return NXToyRequestPostmanTest.await(result);
        } finally {
            // The receiver is removed in finally, even when waiting fails, so it cannot catch a
            // later test's notification.
            Utility.unregisterReceiver(receiver);
        }
    }

    /** The catalog holds what the store sells of the asked items; only those can be bought. */
    @Test
    public void catalogRefreshListsTheStoresProducts() throws Exception {
        assertEquals("1/null", awaitNotification("nimble.notification.mtx.refreshcatalogfinished",
                () -> mtx.refreshAvailableCatalogItemsPartial("{\"sku\": [\"gem_100\", \"gold_1\"]}")));
        List<NimbleCatalogItem> catalog = mtx.getAvailableCatalogItems();
        assertEquals(1, catalog.size());
        NimbleCatalogItem gems = catalog.get(0);
        assertEquals("gem_100", gems.getSku());
        assertEquals("100 gems", gems.getTitle());
        assertEquals("¥120", gems.getPriceWithCurrencyAndFormat());
        assertEquals(120f, gems.getPriceDecimal(), 0f);

        AtomicReference<NimbleMTXTransaction> bought = new AtomicReference<>();
        // A null return means no immediate error. The refusal comes later, through the callback
        // stored in bought.
        assertNull(mtx.purchaseItem("gold_1", bought::set));
        NimbleMTXTransaction refused = NXToyRequestPostmanTest.await(bought);
        assertEquals(-1, refused.getError().getCode());
        assertEquals(NimbleMTXTransaction.TransactionState.COMPLETE, refused.getTransactionState());
        // No /v1/issue request reached the server, so the SKU was refused before any stamp was
        // asked for.
        assertTrue(server.received("/v1/issue").isEmpty());
        assertNull(mtx.finalizeTransaction(refused.getTransactionId(), null));
        // After finalizing, the refused transaction is in neither the pending nor the purchased
        // list.
        assertFalse(mtx.getPendingTransactions().contains(refused));
        assertFalse(mtx.getPurchasedTransactions().contains(refused));
    }

    /**
     * A purchase paid at the vendor that the stamp server never heard of (the app ended first) is
     * recovered: the game gets it with its stamp token, once.
     */
    @Test
    public void restoreHandsTheGameItsPaidPurchases() throws Exception {
        AtomicReference<NXToyResult> login = new AtomicReference<>();
        // A guest login comes first; errorCode 0 is the expected success.
        NPAccount.getInstance().login(game, NPAccount.LoginTypeGuest, login::set);
        assertEquals(0, NXToyRequestPostmanTest.await(login).errorCode);
        // The vendor now holds a paid purchase with token token-1 that the server has no stamp
        // for.
        NUIGoogleVendor.purchases.add(new NUIVendorPurchase("gem_100", "token-1", "GPA.1", "", "{\"orderId\": \"GPA.1\"}"));

        String restore = "{\"uid\": \"character-7\"}";
        assertEquals("1/null", awaitNotification("nimble.notification.mtx.restorepurchasedtransactionsfinished",
                () -> mtx.restorePurchasedTransactionsWithParameter(restore)));
        List<NimbleMTXTransaction> recovered = mtx.getRecoveredTransactions();
        assertEquals(1, recovered.size());
        NimbleMTXTransaction transaction = recovered.get(0);
        // The server holds a single stamp at this point, the one the restore just issued, so the
        // first value is it.
        PlatformServer.Stamp stamp = server.getStamps().values().iterator().next();
        assertEquals("gem_100", transaction.getItemSku());
        assertEquals(stamp.getStampToken(), transaction.getReceipt());
        assertEquals(NimbleMTXTransaction.TransactionType.RESTORE, transaction.getTransactionType());
        // The restore asks for the stamp with issue_type recover and sends the uid from the
        // parameter JSON as character_id.
        assertEquals("recover", server.received("/v1/issue").get(0).getBody().get("issue_type").getAsString());
        assertEquals("character-7", server.received("/v1/restore").get(0).getBody().get("character_id").getAsString());
        assertTrue(stamp.getDelivered());
        // The vendor list is empty afterwards, so the paid purchase was consumed as well as
        // delivered.
        assertTrue(NUIGoogleVendor.purchases.isEmpty());

        AtomicReference<NimbleMTXTransaction> granted = new AtomicReference<>();
        assertNull(mtx.itemGranted(transaction.getTransactionId(), NimbleCatalogItem.ItemType.CONSUMABLE, granted::set));
        assertEquals(NimbleMTXTransaction.TransactionState.COMPLETE, granted.get().getTransactionState());
        // Granting and then finalizing moves the recovered transaction into the purchased list.
        assertNull(mtx.finalizeTransaction(transaction.getTransactionId(), null));
        assertTrue(mtx.getPurchasedTransactions().contains(transaction));

        assertEquals("1/null", awaitNotification("nimble.notification.mtx.restorepurchasedtransactionsfinished",
                () -> mtx.restorePurchasedTransactionsWithParameter(restore)));
        // The second restore finds no vendor purchase left, so nothing is recovered twice.
        assertTrue(mtx.getRecoveredTransactions().isEmpty());
    }
}
