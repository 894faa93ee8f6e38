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

import org.junit.Test;

import java.util.Calendar;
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
        awaitDialog(null).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void underAgePurchaseIsStoppedWithoutParentalConsent() throws Exception {
        startPlatform("{}");
        assertEquals("0", await(login())[2]);
        AtomicReference<NXToyResult> result = purchase();
        int year = Calendar.getInstance().get(Calendar.YEAR) - 10;
        enterBirthMonth(year, 3);
        NUIFundsSettlementParentConfirmDialog parent = awaitScreen("NUIFundsSettlementParentConfirmDialog");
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
        assertEquals(NXToyRequestTag.GetPolicyList.getValue(), result.get().requestTag);

        AtomicReference<NXToyResult> next = purchase();
        confirmItem();
        assertEquals(0, NXToyRequestPostmanTest.await(next).errorCode);
        assertEquals(1, server.received("/sdk/putFundsSettlementPolicy.nx").size());
    }

    private void confirmItem() throws InterruptedException {
        NUIFundsSettlementItemConfirmDialog item = awaitScreen("NUIFundsSettlementItemConfirmDialog");
        click(item, R.id.btnConfirm);
        awaitDialog(null).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }
}
