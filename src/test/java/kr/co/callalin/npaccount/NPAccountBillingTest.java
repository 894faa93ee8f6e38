/*
 * Drives NPAccount.billingPayment and the cart delegate's purchase against a local PlatformServer
 * after a guest sign-in, then checks the stamps the server recorded. signIn points the application
 * config at the server, clears any session, saves NUIGoogleVendor's paid flag, registers one
 * product and starts the game before logging in. stopStore undoes each of those, so the vendor's
 * static products, purchases and paid flag don't carry into the next test. The tests share pay,
 * which sends a payment and waits for its result, and onlyStamp, which expects exactly one stamp
 * at the server.
 */
package kr.co.callalin.npaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.callalin.core.requestpostman.NXToyRequestPostmanTest;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core_ktx.core.android.LocalServerConfig;
import com.callalin.core_ktx.core.android.NXPApplicationConfigManager;
import com.callalin.platform.ui.store.vendor.NUIVendorProduct;
import com.callalin.platform.ui.store.vendor.google.NUIGoogleVendor;
import com.callalin.testserver.PlatformServer;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;

import jp.co.callalin.fmja.GameTest;
import kr.co.callalin.npaccount.auth.result.NXToyBillingResult;
import kr.co.callalin.npaccount.auth.result.model.NXToyBillingTransaction;
import kr.co.callalin.npaccount.billing.NXPPaymentInfo;
import kr.co.callalin.npaccount.cart.NPStoreDelegateImpl;

/**
 * Payments of a signed-in member through the account facade (NPAccount.billingPayment, which the
 * platform bridge calls once the funds settlement passed) in the started app: the store issues a
 * stamp at the platform server's stand-in, the Google Play vendor's stand-in takes the purchase,
 * the stamp server takes it as the stamp's payment and the game gets the stamp token.
 */
public class NPAccountBillingTest extends GameTest {
    /**
     * A new server for each test; the assertions read its stamps and its received requests.
     */
    private PlatformServer server;
    /**
     * NUIGoogleVendor's paid flag as it was before the test; stopStore restores it because the
     * flag is static.
     */
    private boolean paid;

    @Before
    public void signIn() throws Exception {
        server = new PlatformServer("{}", 0);
        // Set before start() so that the started app sends its requests to this test's server.
        NXPApplicationConfigManager.Companion.getInstance(false).setApplicationConfig(new LocalServerConfig(server.getUrl()));
        // No session is kept from an earlier test, so the login below is a fresh guest sign-in.
        NXToySessionManager.getInstance().setSession(null);
        paid = NUIGoogleVendor.getPaid();
        // The only product the vendor knows; pay("gem_100") and the cart purchase both rely on
        // this entry.
        NUIGoogleVendor.products.put("gem_100", new NUIVendorProduct("gem_100", "100 gems", "A pile of gems", "¥120", 120000000L, "JPY"));
        start();
        AtomicReference<NXToyResult> login = new AtomicReference<>();
        // Billing needs a signed-in member; await blocks until the callback sets the result, and a
        // non-zero error code fails the setup.
        NPAccount.getInstance().login(game, NPAccount.LoginTypeGuest, login::set);
        assertEquals(0, NXToyRequestPostmanTest.await(login).errorCode);
    }

    @After
    public void stopStore() {
        // Restores the static vendor state and the session, then closes the server, so the next
        // test's setup starts with empty product and purchase lists.
        NUIGoogleVendor.setPaid(paid);
        NUIGoogleVendor.products.clear();
        NUIGoogleVendor.purchases.clear();
        NXToySessionManager.getInstance().setSession(null);
        server.close();
    }

    /**
     * Builds a payment whose service payload is {"order":42}, which the paid test later finds
     * Base64-encoded in the transaction, and blocks until billingPayment answers; the cast expects
     * that answer to be an NXToyBillingResult.
     */
    private NXToyBillingResult pay(String productId) throws Exception {
        NXPPaymentInfo payment = new NXPPaymentInfo(productId).setServicePayload(new JSONObject().put("order", 42));
        AtomicReference<NXToyResult> answer = new AtomicReference<>();
        NPAccount.getInstance().billingPayment(payment, game, answer::set);
        return (NXToyBillingResult) NXToyRequestPostmanTest.await(answer);
    }

    /**
     * A paid payment and a canceled one both leave exactly one stamp at the server, so a second
     * stamp fails here.
     */
    private PlatformServer.Stamp onlyStamp() {
        assertEquals(1, server.getStamps().size());
        return server.getStamps().values().iterator().next();
    }

    @Test
    public void paidPaymentAnswersTheStampToken() throws Exception {
        NUIGoogleVendor.setPaid(true); // the buyer pays: only a test sets this

        NXToyBillingResult result = pay("gem_100");
        assertEquals(0, result.errorCode);
        // One product paid once gives one transaction, at index 0.
        NXToyBillingTransaction transaction = result.result.billingTransactions.get(0);
        assertEquals(NXToyBillingTransaction.State.PaymentCompleted, transaction.state);
        assertEquals("gem_100", transaction.products.get(0).productId);
        PlatformServer.Stamp stamp = onlyStamp();
        // The game receives the token the server issued for the stamp, and the stamp belongs to
        // the signed-in guest.
        assertEquals(stamp.getStampToken(), transaction.stampToken);
        assertEquals(NXToySessionManager.getInstance().getSession().getUserId(), stamp.getUserId());
        // The payload set in pay comes back Base64-encoded; decoding it gives the JSON text
        // {"order":42}.
        assertEquals("{\"order\":42}", new String(Base64.decode(transaction.servicePayload, Base64.DEFAULT)));
        // A delivered stamp and an emptied purchase list show that the server accepted the payment
        // and the vendor's purchase was consumed.
        assertTrue(stamp.getDelivered());
        assertTrue(NUIGoogleVendor.purchases.isEmpty()); // consumed
    }

    @Test
    public void unpaidPaymentIsCanceled() throws Exception {
        // The paid flag stays as saved in signIn and is not set to true here, so the vendor does
        // not pay and the result is USER_CANCEL with no transactions.
        NXToyBillingResult result = pay("gem_100");
        assertEquals(NXToyErrorCode.USER_CANCEL.getCode(), result.errorCode);
        assertTrue(result.result.billingTransactions.isEmpty());
        // The stamp is still issued, but it gets no token, stays undelivered, and /v1/purchase is
        // never called.
        assertNull(onlyStamp().getStampToken());
        assertFalse(onlyStamp().getDelivered());
        assertTrue(server.received("/v1/purchase").isEmpty());
    }

    /** The cart page's purchase (NPStoreDelegateImpl): a stamp for the cart and the quantity asked. */
    @Test
    public void cartPurchaseIsPaidForTheCart() throws Exception {
        NUIGoogleVendor.setPaid(true);
        AtomicReference<String> answer = new AtomicReference<>();
        // The delegate takes one product map whose quantity is a string; the callback joins code
        // and text, so "0/" means code 0 with empty text.
        new NPStoreDelegateImpl("cart-1").purchase(game, List.of(Map.of("productId", "gem_100", "quantity", "2")), Map.of(),
                Map.of("order", "7"), (code, text, detail) -> {
                    answer.set(code + "/" + text);
                    return Unit.INSTANCE;
                });
        assertEquals("0/", NXToyRequestPostmanTest.await(answer));
        // The issue request carries the cart id given to the delegate and the quantity 2, both as
        // strings.
        JsonObject issued = server.received("/v1/issue").get(0).getBody();
        assertEquals("cart-1", issued.get("cart_id").getAsString());
        assertEquals("2", issued.get("quantity").getAsString());
        assertTrue(onlyStamp().getDelivered());
    }
}
