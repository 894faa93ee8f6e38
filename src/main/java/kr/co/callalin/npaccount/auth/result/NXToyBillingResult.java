/*
 * Carries the transactions a billing call returns, as NXToyBillingTransaction entries in
 * result.billingTransactions.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.auth.result.model.NXToyBillingTransaction;

/**
 * A purchase's or restore's transactions (result.billingTransactions) when errorCode is 0.
 */
public class NXToyBillingResult extends NXToyResult {
    public ResultSet result = new ResultSet();

    public class ResultSet extends NXClassInfo {
        /**
         * The list starts empty, not null, before any answer fills it.
         */
        public List<NXToyBillingTransaction> billingTransactions = new ArrayList<>();
    }
}
