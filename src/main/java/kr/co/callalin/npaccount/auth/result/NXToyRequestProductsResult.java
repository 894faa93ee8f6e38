/*
 * Carries the store products a product query returns, as NXToyBillingProduct entries in
 * result.products.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.auth.result.model.NXToyBillingProduct;

/**
 * The store's products asked for (result.products) when errorCode is 0.
 */
public class NXToyRequestProductsResult extends NXToyResult {
    public ResultSet result = new ResultSet();

    public class ResultSet extends NXClassInfo {
        /**
         * The list starts empty, not null, before any answer fills it.
         */
        public List<NXToyBillingProduct> products = new ArrayList<>();
    }
}
