/*
 * Holds the data for one catalog item as a serializable value object that plugs into the generic
 * catalog item API. The sku is set at construction. Title, description, price, currency and
 * formatted price have setters. The sell id is not a field; it is read from the additional-info
 * map under "sellId".
 */
package com.ea.nimble.mtx.catalog.nexontoy;

import com.ea.nimble.mtx.NimbleCatalogItem;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * NexonToyCatalogItem class deliver the information of the each catalog item.
 */
public class NexonToyCatalogItem extends NimbleCatalogItem implements Serializable {

    /**
     * Keeping this fixed lets serialized items be read back as long as the fields are compatible.
     */
    private static final long serialVersionUID = 1L;

    String m_sku;
    String m_title;
    String m_description;
    String m_currencyCode;
    String m_formattedPrice;
    ItemType m_type;
    /**
     * Initialized in an instance initializer, so the map exists after either constructor runs.
     */
    Map<String, Object> m_additionalInfo; {
        m_additionalInfo = new HashMap<>();
    }
    float m_price;
    /**
     * Package-private with no setter here; code in the same package assigns it and the item type
     * and metadata url directly.
     */
    boolean m_isFree;
    String m_metaDataUrl;

    /**
     * Leaves strings and the item type null, the price 0 and isFree false.
     */
    public NexonToyCatalogItem() {
        /* do nothing. */
    }

    public NexonToyCatalogItem(String sku) {
        this();
        this.m_sku = sku;
    }

    @Override
    public String getSku() {
        return m_sku;
    }

    /**
     * Converts the stored value with toString, so a number stored under "sellId" comes back as
     * text. Returns null when the key is absent.
     */
    @Override
    public String getSellId() {
        return m_additionalInfo.containsKey("sellId")
                ? m_additionalInfo.get("sellId").toString()
                : null;
    }

    @Override
    public String getTitle() {
        return m_title;
    }

    public void setTitle(String title) {
        this.m_title = title;
    }

    @Override
    public String getDescription() {
        return m_description;
    }

    public void setDescription(String description) {
        this.m_description = description;
    }

    @Override
    public float getPriceDecimal() {
        return m_price;
    }

    public void setPriceDecimal(float price) {
        this.m_price = price;
    }

    public String getCurrencyCode() {
        return m_currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        m_currencyCode = currencyCode;
    }

    @Override
    public String getPriceWithCurrencyAndFormat() {
        return m_formattedPrice;
    }

    public void setPriceWithCurrencyAndFormat(String formattedPrice) {
        m_formattedPrice = formattedPrice;
    }

    @Override
    public ItemType getItemType() {
        return m_type;
    }

    @Override
    public String getMetaDataUrl() {
        return m_metaDataUrl;
    }

    public boolean isFree() {
        return m_isFree;
    }

    @Override
    public Map<String, Object> getAdditionalInfo() {
        // Returns the live map, so changes made by callers, including to "sellId", show up in this
        // item.
        return m_additionalInfo;
    }
}
