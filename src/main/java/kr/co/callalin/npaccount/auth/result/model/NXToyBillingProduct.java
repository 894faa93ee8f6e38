package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/** A store product: its id, localized title, description and price, the price in millionths of the currency, and whether it can be bought (valid 1). */
public class NXToyBillingProduct extends NXClassInfo {
    public String productId;
    public String localizedTitle;
    public String localizedDescription;
    public String localizedPrice;
    public String priceCurrencyCode;
    public long priceAmountMicros;
    public int valid;
}
