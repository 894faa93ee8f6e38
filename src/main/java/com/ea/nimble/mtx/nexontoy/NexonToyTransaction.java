/*
 * Holds the state of one purchase or restore as a NimbleMTXTransaction, with package-level fields
 * that NexonToyMTX writes directly. setTransactionInfo copies NexonToy's identifying fields into
 * m_additionalInfo, and hasTransactionInfo compares them against a restored record to reconnect it
 * with a pending transaction. Serialization writes the fields in a fixed order, and reading
 * tolerates data that ends after m_error.
 */
package com.ea.nimble.mtx.nexontoy;

import com.ea.nimble.Error;
import com.ea.nimble.INimbleNexonToy;
import com.ea.nimble.Log;
import com.ea.nimble.Utility;
import com.ea.nimble.mtx.INimbleMTX;
import com.ea.nimble.mtx.NimbleMTXTransaction;
import com.ea.nimble.mtx.catalog.nexontoy.NexonToyCatalogItem;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

class NexonToyTransaction implements NimbleMTXTransaction, Externalizable
{
    String m_transactionId;
    String m_sku;
    TransactionType m_type;
    float m_price;
    Date m_timeStamp;
    String m_receipt;
    TransactionState m_state;
    TransactionState m_failedState;
    /**
     * Holds productId, stampToken, servicePayload and localCurrency once setTransactionInfo has
     * run; a purchase that failed never gets them.
     */
    Map<String, Object> m_additionalInfo;
    INimbleMTX.PurchaseTransactionCallback m_purchaseCallback;
    INimbleMTX.ItemGrantedCallback m_itemGrantedCallback;
    INimbleMTX.FinalizeTransactionCallback m_finalizeCallback;
    Error m_error;

    boolean m_isRecorded;

    public NexonToyTransaction()
    {
        m_additionalInfo = new HashMap<String, Object>();
    }

    @Override
    public String getTransactionId()
    {
        return m_transactionId;
    }

    @Override
    public String getItemSku()
    {
        return m_sku;
    }

    @Override
    public TransactionState getTransactionState()
    {
        return m_state;
    }

    @Override
    public TransactionType getTransactionType()
    {
        return m_type;
    }

    @Override
    public float getPriceDecimal()
    {
        return m_price;
    }

    @Override
    public Date getTimeStamp()
    {
        return m_timeStamp;
    }

    @Override
    public String getReceipt()
    {
        return m_receipt;
    }

    @Override
    public Map<String, Object> getAdditionalInfo()
    {
        return m_additionalInfo;
    }

    /**
     * Fields must be read in exactly the order writeExternal writes them. The last two fields are
     * read inside a try, so a stream that ends after m_error still loads, leaving m_failedState
     * null and m_isRecorded false.
     */
    @Override
    public void readExternal(ObjectInput input) throws IOException, ClassNotFoundException
    {
        m_transactionId = input.readUTF();
        m_sku = input.readUTF();
        m_type = (TransactionType) input.readObject();
        m_price = input.readFloat();
        m_timeStamp = (Date) input.readObject();
        m_receipt = input.readUTF();
        m_state = (TransactionState) input.readObject();
        m_additionalInfo = (Map<String, Object>) input.readObject();
        m_error = (Error) input.readObject();
        try
        {
            m_failedState = (TransactionState) input.readObject();
            m_isRecorded = input.readBoolean();
        } catch (IOException e) {

        }
    }

    @Override
    public void writeExternal(ObjectOutput output) throws IOException
    {
        // writeUTF throws on null, so each string goes through Utility.safeString first.
        output.writeUTF(Utility.safeString(m_transactionId));
        output.writeUTF(Utility.safeString(m_sku));
        output.writeObject(m_type);
        output.writeFloat(m_price);
        output.writeObject(m_timeStamp);
        output.writeUTF(Utility.safeString(m_receipt));
        output.writeObject(m_state);
        output.writeObject(m_additionalInfo);
        output.writeObject(m_error);
        output.writeObject(m_failedState);
        output.writeBoolean(m_isRecorded);
    }

    @Override
    public Error getError() {
        return m_error;
    }

    /**
     * A random UUID string, so each call gives a new id unrelated to NexonToy's own identifiers.
     */
    public static String generateTransactionId()
    {
        return UUID.randomUUID().toString();
    }

    /**
     * Overwrites m_sku with the productId NexonToy reports. A null catalog item means no refresh
     * has loaded that SKU, so the price becomes 0 and localCurrency an empty string.
     */
    public void setTransactionInfo(INimbleNexonToy.TransactionInfo transactionInfo, NexonToyCatalogItem nexonToyCatalogItem) {
        m_sku = transactionInfo.productId;

        m_additionalInfo.put("productId", transactionInfo.productId);
        m_additionalInfo.put("stampToken", transactionInfo.stampToken);
        m_additionalInfo.put("servicePayload", transactionInfo.servicePayload);
        if (nexonToyCatalogItem == null) {
            Log.Helper.LOGW(this, "m_catalogItems has not been initialized with product id: " + transactionInfo.productId);
            m_price = 0f;
            m_additionalInfo.put("localCurrency", "");
        }
        else {
            m_price = nexonToyCatalogItem.getPriceDecimal();
            m_additionalInfo.put("localCurrency", nexonToyCatalogItem.getCurrencyCode());
        }
    }

    /**
     * All three stored fields must be equal. If a key is missing, as on a transaction that never
     * received transaction info, get returns null and equals throws; the exception is caught and
     * the method returns false.
     */
    public boolean hasTransactionInfo(INimbleNexonToy.TransactionInfo transactionInfo) {
        boolean success = false;

        try {
            if (m_additionalInfo.get("productId").equals(transactionInfo.productId) &&
                    m_additionalInfo.get("stampToken").equals(transactionInfo.stampToken) &&
                    m_additionalInfo.get("servicePayload").equals(transactionInfo.servicePayload)) {

                success = true;
            }
        }catch (Exception e) {
        }

        return success;
    }

    public void setError(String error, String detailError, int errorCode) {
        // The Error constructor takes the message, then the code, then the detail, which is a
        // different order from this method's parameters.
        m_error = new Error(error, errorCode, detailError);
    }


}
