/*
 * Declares the read-only view of one catalog entry: its identity, display text, price as a number
 * and as formatted text, item type and extra data.
 */
package com.ea.nimble.mtx;

import java.util.Map;

/** One item of the store's catalog. */
public abstract class NimbleCatalogItem {
    public enum ItemType {
        UNKNOWN,
        CONSUMABLE,
        NONCONSUMABLE,
        SUBSCRIPTION
    }

    public abstract String getSku();

    public abstract String getSellId();

    public abstract String getTitle();

    public abstract String getDescription();

    public abstract float getPriceDecimal();

    public abstract String getPriceWithCurrencyAndFormat();

    public abstract ItemType getItemType();

    public abstract String getMetaDataUrl();

    public abstract Map<String, Object> getAdditionalInfo();
}
