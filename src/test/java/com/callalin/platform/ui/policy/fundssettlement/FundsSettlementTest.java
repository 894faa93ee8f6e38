/*
 * Signs in a guest against a local platform server and runs the funds settlement that precedes a
 * purchase through its dialogs. A member with no stored birth month is asked for it, and the year
 * and month are sent to the server. A ten-year-old then sees a parent-consent dialog, where
 * refusing yields SETTLEMENT_FUND_DISAGREE. A thirty-year-old confirms the item and passes with
 * code 0, and a second purchase shows only the item confirmation. The last test stores the birth
 * month on the server directly and pays through the engine's billing calls once the item is
 * confirmed.
 */
package com.callalin.platform.ui.policy.fundssettlement;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.view.ViewGroup;

import com.callalin.core.requestpostman.NXToyRequestPostmanTest;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.platform.ui.PlatformScreenTest;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.common.NUIDatePickerDialog;
import com.callalin.platform.ui.common.NUIDatePickerView;
import com.callalin.platform.ui.store.vendor.NUIVendorProduct;
import com.callalin.platform.ui.store.vendor.google.NUIGoogleVendor;
import com.ea.nimble.INimbleNexonToy;
import com.ea.nimble.NexonToy;

import org.junit.Test;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import kr.co.callalin.npaccount.NPAccount;

/**
 * The funds settlement before a purchase (NPAccount.showSettlementFund, which the platform bridge
 * calls before it pays): a member asked for the birth month; a minor needs a parent's consent, an
 * adult confirms the item, and is not asked again.
 */
public class FundsSettlementTest extends PlatformScreenTest {
    private AtomicReference<NXToyResult> purchase() {
        AtomicReference<NXToyResult> result = new AtomicReference<>();
        // The item name and price are shown on the dialogs, and the outcome is stored through the
        // callback into the returned reference.
        NPAccount.getInstance().showSettlementFund(game, "100 Coins", "JPY 120", result::set);
        return result;
    }

    /** Enters the birth month on the age check and confirms it. */
    private void enterBirthMonth(int year, int month) throws InterruptedException {
        NUIFundsSettlementAgeCheckDialog ageCheck = awaitScreen("NUIFundsSettlementAgeCheckDialog");
        click(ageCheck, R.id.etBirthDay);
        NUIDatePickerDialog picker = awaitScreen("NUIDatePickerDialog");
        NUIDatePickerView view = (NUIDatePickerView) picker.getView();
        view.getYearPicker().setValue(year);
        view.getMonthPicker().setValue(month);
        ((ViewGroup) view.getChildAt(1)).getChildAt(1).performClick();
        idle();
        click(ageCheck, R.id.btnConfirm);
        // Confirming the age opens an alert, and its positive button accepts it.
        awaitDialog(null).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void underAgePurchaseIsStoppedWithoutParentalConsent() throws Exception {
        startPlatform("{}");
        assertEquals("0", await(login())[2]);
        AtomicReference<NXToyResult> result = purchase();
        // Ten years before the current year makes the member a minor whatever the month.
        int year = Calendar.getInstance().get(Calendar.YEAR) - 10;
        enterBirthMonth(year, 3);
        NUIFundsSettlementParentConfirmDialog parent = awaitScreen("NUIFundsSettlementParentConfirmDialog");
        // The birth is sent as the year followed by a two-digit month, so month 3 gives the suffix
        // 03.
        assertEquals(year + "03", server.received("/sdk/putFundsSettlementPolicy.nx").get(0).getBody().get("birth").getAsString());
        click(parent, R.id.btnNo);
        assertEquals(NXToyErrorCode.SETTLEMENT_FUND_DISAGREE.getCode(), NXToyRequestPostmanTest.await(result).errorCode);
    }

    @Test
    public void adultPurchasePassesAndIsOnlyConfirmedNextTime() throws Exception {
        startPlatform("{}");
        assertEquals("0", await(login())[2]);
        AtomicReference<NXToyResult> result = purchase();
        enterBirthMonth(Calendar.getInstance().get(Calendar.YEAR) - 30, 11);
        confirmItem();
        assertEquals(0, NXToyRequestPostmanTest.await(result).errorCode);
        // A settlement that passes answers with the GetPolicyList request tag.
        assertEquals(NXToyRequestTag.GetPolicyList.getValue(), result.get().requestTag);

        AtomicReference<NXToyResult> next = purchase();
        confirmItem();
        assertEquals(0, NXToyRequestPostmanTest.await(next).errorCode);
        // Only one birth-month submission is made, because the second purchase skipped the age
        // check.
        assertEquals(1, server.received("/sdk/putFundsSettlementPolicy.nx").size());
    }

    /** The game's payment (NimbleNexonToyImpl.billingPayment) is paid once the settlement passes. */
    @Test
    public void gamePaymentIsPaidAfterTheSettlement() throws Exception {
        startPlatform("{}");
        assertEquals("0", await(login())[2]);
        // With the birth stored on the member, the age check is skipped and only the item
        // confirmation appears.
        onlyMember().setBirth((Calendar.getInstance().get(Calendar.YEAR) - 30) + "11");
        NUIGoogleVendor.products.put("gem_100", new NUIVendorProduct("gem_100", "100 gems", "A pile of gems", "¥120", 120000000L, "JPY"));
        NUIGoogleVendor.setPaid(true); // the buyer pays: only a test sets this
        try {
            INimbleNexonToy toy = NexonToy.getComponent();
            AtomicReference<List<INimbleNexonToy.ProductInfo>> products = new AtomicReference<>();
            toy.billingRequestProducts(List.of("gem_100"), new INimbleNexonToy.BillingRequestProductsCallBack() {
                public void onSucceed(List<INimbleNexonToy.ProductInfo> list) { products.set(list); }
                public void onFailed(String type, String message, int index) {}
            });
            // Waits for the product list before the payment is started.
            NXToyRequestPostmanTest.await(products);
            AtomicReference<INimbleNexonToy.TransactionInfo> paid = new AtomicReference<>();
            toy.billingPayment("gem_100", null, null, new INimbleNexonToy.BillingPaymentCallBack() {
                public void onSucceed(INimbleNexonToy.TransactionInfo transaction) { paid.set(transaction); }
                public void onFailed(String type, String message, int index) {}
            });
            confirmItem();
            INimbleNexonToy.TransactionInfo transaction = NXToyRequestPostmanTest.await(paid);
            assertEquals("gem_100", transaction.productId);
            // The transaction carries the stamp token of the only stamp the server holds.
            assertEquals(server.getStamps().values().iterator().next().getStampToken(), transaction.stampToken);
        } finally {
            // The vendor state is static, so it is reset even when the test fails.
            NUIGoogleVendor.setPaid(false);
            NUIGoogleVendor.products.clear();
            NUIGoogleVendor.purchases.clear();
        }
    }

    /**
     * Confirms the item on its dialog and then accepts the alert that follows.
     */
    private void confirmItem() throws InterruptedException {
        NUIFundsSettlementItemConfirmDialog item = awaitScreen("NUIFundsSettlementItemConfirmDialog");
        click(item, R.id.btnConfirm);
        awaitDialog(null).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }
}
