/*
 * Connects Nimble's MTX interface to the NexonToy billing component: purchases, restores and
 * catalog refreshes are forwarded to NexonToy calls, and their asynchronous callbacks update
 * NexonToyTransaction objects held in in-memory maps. A transaction stays in the pending map from
 * purchaseItem or a restore until finalizeTransaction removes it, and only error-free ones then
 * move to the purchased map. Catalog items loaded by refreshAvailableCatalogItemsPartial supply
 * the price and currency copied into transactions, so a purchase whose SKU is not in the catalog
 * records price 0. Purchases report through callbacks, while restores and catalog refreshes report
 * through broadcasts whose "result" is "1" or "0".
 */
package com.ea.nimble.mtx.nexontoy;

import com.ea.nimble.Base;
import com.ea.nimble.Component;
import com.ea.nimble.Error;
import com.ea.nimble.INimbleNexonToy;
import com.ea.nimble.Log;
import com.ea.nimble.LogSource;
import com.ea.nimble.NexonToy;
import com.ea.nimble.Utility;
import com.ea.nimble.mtx.INimbleMTX;
import com.ea.nimble.mtx.NimbleCatalogItem;
import com.ea.nimble.mtx.NimbleMTXError;
import com.ea.nimble.mtx.NimbleMTXTransaction;
import com.ea.nimble.mtx.catalog.nexontoy.NexonToyCatalogItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Nexon Toy implementation of an In App Purchase solution compatible with Nimble.
 */
public class NexonToyMTX extends Component implements INimbleMTX, LogSource
{
    public static final String COMPONENT_ID = "com.ea.nimble.mtx.nexontoy";
    /**
     * Divisor for NexonToy micro-unit prices, e.g. priceMicro 1990000 / 1000000 gives a decimal
     * price of 1.99.
     */
    public static final double NEXON_MICRO_FACTOR = 1000000;

    /**
     * Catalog keyed by SKU, replaced as a whole on each successful refresh and read when pricing
     * transactions.
     */
    private HashMap<String, NexonToyCatalogItem> m_catalogItems;
    /**
     * Keyed by the generated UUID transaction id; itemGranted, resumeTransaction and
     * finalizeTransaction only find transactions that are in this map.
     */
    private HashMap<String, NexonToyTransaction> m_pendingTransactions;
    /**
     * Filled only by finalizeTransaction, and only with transactions that carry no error.
     */
    private HashMap<String, NexonToyTransaction> m_purchasedTransactions;
    /**
     * Cleared and rebuilt on each successful restore; entries leave it when finalized.
     */
    private HashMap<String, NexonToyTransaction> m_recoveredTransactions;
    /**
     * Set while a catalog request is in flight so that a second refresh call does not start
     * another request.
     */
    private boolean m_refreshInProgress;

    // Singleton implementation
    public static INimbleMTX getComponent()
    {
        return ((INimbleMTX) Base.getComponent(COMPONENT_ID));
    }

    /**
     * Creates the instance and registers it under COMPONENT_ID, which is the key getComponent
     * looks up.
     */
    private static void initialize()
    {
        NexonToyMTX component = new NexonToyMTX();
        Base.registerComponent(component, COMPONENT_ID);
    }

    private NexonToyMTX()
    {
        // Create the catalog stuff
        m_catalogItems = new HashMap<String, NexonToyCatalogItem>();
        m_pendingTransactions = new HashMap<String, NexonToyTransaction>();
        m_purchasedTransactions = new HashMap<String, NexonToyTransaction>();
        m_recoveredTransactions = new HashMap<String, NexonToyTransaction>();
    }

    @Override
    public void setup()
    {
        Log.Helper.LOGD(this, "Component setup");
    }

    @Override
    protected void teardown()
    {
    }

    @Override
    public void restore()
    {
        Log.Helper.LOGD(this, "Component restore");
    }

    @Override
    public void suspend()
    {
        Log.Helper.LOGD(this, "Component suspend");
    }

    @Override
    public void resume()
    {
        Log.Helper.LOGD(this, "Component resume");
    }

    @Override
    public void cleanup()
    {
        Log.Helper.LOGD(this, "Component cleanup");
    }

    @Override
    public Error purchaseItem(String sku, final PurchaseTransactionCallback purchaseCallback)
    {
        Log.Helper.LOGV(this, "purchaseItem");

        if (purchaseCallback == null)
        {
            return new Error(Error.Code.MISSING_CALLBACK, "Missing purchase callback");
        }

        INimbleNexonToy nexonToy = NexonToy.getComponent();
        final String transactionId = NexonToyTransaction.generateTransactionId();

        final NexonToyTransaction transaction = new NexonToyTransaction();
        transaction.m_sku = sku;
        transaction.m_transactionId = transactionId;
        transaction.m_timeStamp = new Date();
        transaction.m_type = NimbleMTXTransaction.TransactionType.PURCHASE;
        transaction.m_state = NimbleMTXTransaction.TransactionState.WAITING_FOR_PREPURCHASE_INFO;
        transaction.m_purchaseCallback = purchaseCallback;

        m_pendingTransactions.put(transactionId, transaction);

        nexonToy.billingPayment(sku, null, null, new INimbleNexonToy.BillingPaymentCallBack() {
            @Override
            public void onSucceed(INimbleNexonToy.TransactionInfo transactionInfo) {
                // The game must now grant the item and then call itemGranted and
                // finalizeTransaction with this transaction's id.
                transaction.m_state = NimbleMTXTransaction.TransactionState.WAITING_FOR_GAME_TO_CONFIRM_ITEM_GRANT;
                transaction.m_receipt = transactionInfo.stampToken;

                // set transactionInfo
                NexonToyCatalogItem nexonToyCatalogItem = m_catalogItems.get(transactionInfo.productId);
                transaction.setTransactionInfo(transactionInfo, nexonToyCatalogItem);

                transaction.m_purchaseCallback.purchaseComplete(transaction);
            }

            @Override
            public void onFailed(String errorText, String errorDetail, int errorCode) {
                // Records the state the purchase failed in (normally WAITING_FOR_PREPURCHASE_INFO)
                // before the state is forced to COMPLETE. The failed transaction stays pending
                // until it is finalized, and because m_error is set it is then not added to the
                // purchased map.
                transaction.m_failedState = transaction.m_state;
                transaction.m_state = NimbleMTXTransaction.TransactionState.COMPLETE;
                transaction.setError(errorText, errorDetail, errorCode);

                transaction.m_purchaseCallback.purchaseComplete(transaction);
            }
        });

        return null;
    }

    @Override
    public Error itemGranted(String transactionId, NimbleCatalogItem.ItemType itemType, ItemGrantedCallback itemGrantedCallback)
    {
        Log.Helper.LOGV(this, "itemGranted");

        NexonToyTransaction transaction = m_pendingTransactions.get(transactionId);
        if (transaction == null)
        {
            Log.Helper.LOGE(this, "Could not find transaction by Id to perform item grant, id: " + transactionId);

            return new NimbleMTXError(NimbleMTXError.Code.UNRECOGNIZED_TRANSACTION_ID,
                    "Could not find transaction to perform item grant.");
        }

        if (itemGrantedCallback == null)
        {
            Log.Helper.LOGE(this, "itemGranted called with empty callback parameter.");

            return new Error(Error.Code.MISSING_CALLBACK,
                    "Missing callback in itemGranted call.");
        }

        transaction.m_state = NimbleMTXTransaction.TransactionState.COMPLETE;
        transaction.m_itemGrantedCallback = itemGrantedCallback;

        transaction.m_itemGrantedCallback.itemGrantedComplete(transaction);

        return null;
    }

    @Override
    public Error finalizeTransaction(String transactionId, FinalizeTransactionCallback finalizeCallback)
    {
        Log.Helper.LOGV(this, "finalizeTransaction");
        m_recoveredTransactions.remove(transactionId);
        NexonToyTransaction transaction = m_pendingTransactions.remove(transactionId);
        if (transaction == null)
        {
            String errorMessage = "Can't find pending transaction to finalize, id: " + transactionId;

            Log.Helper.LOGE(this, errorMessage);

            return new NimbleMTXError(NimbleMTXError.Code.UNRECOGNIZED_TRANSACTION_ID, errorMessage);
        }

        if (transaction.m_error == null) {
            m_purchasedTransactions.put(transactionId, transaction);
        }

        if (finalizeCallback != null)
        {
            transaction.m_finalizeCallback = finalizeCallback;
            transaction.m_finalizeCallback.finalizeComplete(transaction);
        }

        return null;
    }

    @Override
    public void restorePurchasedTransactions()
    {
        Log.Helper.LOGV(this, "restorePurchasedTransactions not used anymore, please use restorePurchasedTransactionsWithParameter instead");
    }

    @Override
    public void restorePurchasedTransactionsWithParameter(String parameters)
    {
        Log.Helper.LOGV(this, "restorePurchasedTransactionsWithParameter");

        INimbleNexonToy nexonToy = NexonToy.getComponent();

        INimbleNexonToy.BillingRestoreCallBack callback = new INimbleNexonToy.BillingRestoreCallBack() {
            @Override
            public void onSucceed(List<INimbleNexonToy.TransactionInfo> transactionInfoList) {
                NexonToyTransaction transaction = null;

                // The recovered set is cleared only on success; a failed restore leaves the
                // previous set in place.
                m_recoveredTransactions.clear();

                for (INimbleNexonToy.TransactionInfo transactionInfo : transactionInfoList) {
                    transaction = getRestorePendingTransactionByTransactionInfo(transactionInfo);
                    m_recoveredTransactions.put(transaction.getTransactionId(), transaction);
                }

                final Map<String, String> dataMap = new HashMap<String, String>();
                dataMap.put("result", "1");
                Utility.sendBroadcast("nimble.notification.mtx.restorepurchasedtransactionsfinished", dataMap);
            }

            @Override
            public void onFailed(String errorText, String errorDetail, int errorCode) {
                final Map<String, String> dataMap = new HashMap<String, String>();
                dataMap.put("result", "0");
                dataMap.put("error", errorText);
                dataMap.put("detailError", errorDetail);
                dataMap.put("errorCode", Integer.toString(errorCode));
                Utility.sendBroadcast("nimble.notification.mtx.restorepurchasedtransactionsfinished", dataMap);
            }
        };

        nexonToy.billingRestore(parameters, callback);
    }

    @Override
    public List<NimbleMTXTransaction> getPurchasedTransactions()
    {
        Log.Helper.LOGV(this, "getPurchasedTransactions");

        // Each getter returns a new list copied from the map values, so changes to the list do not
        // touch the map; HashMap gives no ordering.
        return new ArrayList<NimbleMTXTransaction>(m_purchasedTransactions.values());
    }

    @Override
    public List<NimbleMTXTransaction> getPendingTransactions()
    {
        Log.Helper.LOGV(this, "getPendingTransactions");

        return new ArrayList<NimbleMTXTransaction>(m_pendingTransactions.values());
    }

    @Override
    public List<NimbleMTXTransaction> getRecoveredTransactions() {
        Log.Helper.LOGV(this, "getRecoveredTransactions");

        return new ArrayList<NimbleMTXTransaction>(m_recoveredTransactions.values());
    }

    @Override
    public Error resumeTransaction(String transactionId, final PurchaseTransactionCallback purchaseCallback, final ItemGrantedCallback itemGrantedCallback, final FinalizeTransactionCallback finalizeCallback)
    {
        Log.Helper.LOGV(this, "Resuming transaction id, %s.", Utility.safeString(transactionId));

        final NexonToyTransaction transaction = m_pendingTransactions.get(transactionId);
        if (transaction == null)
        {
            Log.Helper.LOGE(this, "Could not find transaction by Id to perform item grant, id: " + transactionId);

            return new NimbleMTXError(NimbleMTXError.Code.UNRECOGNIZED_TRANSACTION_ID,
                    "Could not find transaction to perform item grant.");
        }

        if (purchaseCallback == null)
        {
            Log.Helper.LOGE(this, "itemGranted called with empty callback parameter.");

            return new Error(Error.Code.MISSING_CALLBACK,
                    "Missing callback in itemGranted call.");
        }

        transaction.m_state = NimbleMTXTransaction.TransactionState.WAITING_FOR_GAME_TO_CONFIRM_ITEM_GRANT;
        transaction.m_purchaseCallback = purchaseCallback;

        transaction.m_purchaseCallback.purchaseComplete(transaction);

        return null;
    }

    @Override
    public void refreshAvailableCatalogItems()
    {
        Log.Helper.LOGV(this, "refreshAvailableCatalogItems");
    }

    @Override
    public void refreshAvailableCatalogItemsPartial(String filter)
    {
        Log.Helper.LOGV(this, "refreshAvailableCatalogItemsPartial");

        if ( m_refreshInProgress ) {
            Log.Helper.LOGV(this, "refreshAvailableCatalogItemsPartial in progress, return");
            final Map<String, String> dataMap = new HashMap<String, String>();
            dataMap.put("result", "1");
            Utility.sendBroadcast("nimble.notification.mtx.refreshcatalogfinished", dataMap);
            return;
        }
        // The flag is cleared again in both callbacks and in the catch block; if it were not,
        // every later refresh would return early.
        m_refreshInProgress = true;

        INimbleNexonToy nexonToy = NexonToy.getComponent();

        try {
            JSONObject json = new JSONObject(filter);
            JSONArray skusArray = json.getJSONArray("sku");

            List<String> skus = new ArrayList<String>();
            for (int i = 0; i < skusArray.length(); i++) {
                skus.add(skusArray.getString(i));
            }

            INimbleNexonToy.BillingRequestProductsCallBack callback = new INimbleNexonToy.BillingRequestProductsCallBack() {
                @Override
                public void onSucceed(List<INimbleNexonToy.ProductInfo> list) {
                    NexonToyCatalogItem catalogItem = null;

                    // The whole catalog is replaced, so SKUs loaded by an earlier refresh with a
                    // different filter disappear. Products with isValid == 0 are skipped.
                    m_catalogItems.clear();
                    for (INimbleNexonToy.ProductInfo productInfo : list) {
                        if (productInfo.isValid == 0) continue;

                        String sku = productInfo.productId;
                        catalogItem = new NexonToyCatalogItem(sku);
                        catalogItem.setDescription(productInfo.description);
                        // Micro units are divided as a double and then narrowed to float, e.g.
                        // 4990000 gives 4.99f.
                        catalogItem.setPriceDecimal((float) (productInfo.priceMicro/NEXON_MICRO_FACTOR));
                        catalogItem.setTitle(productInfo.title);
                        catalogItem.setPriceWithCurrencyAndFormat(productInfo.localizedPrice);
                        catalogItem.setCurrencyCode(productInfo.currencyCode);

                        m_catalogItems.put(sku, catalogItem);
                    }

                    m_refreshInProgress = false;

                    final Map<String, String> dataMap = new HashMap<String, String>();
                    dataMap.put("result", "1");
                    Utility.sendBroadcast("nimble.notification.mtx.refreshcatalogfinished", dataMap);
                }

                @Override
                public void onFailed(String errorText, String errorDetail, int errorCode) {
                    // On failure the existing catalog is left untouched, and the error fields are
                    // passed on in the broadcast.
                    m_refreshInProgress = false;

                    final Map<String, String> dataMap = new HashMap<String, String>();
                    dataMap.put("result", "0");
                    dataMap.put("error", errorText);
                    dataMap.put("detailError", errorDetail);
                    dataMap.put("errorCode", Integer.toString(errorCode));
                    Utility.sendBroadcast("nimble.notification.mtx.refreshcatalogfinished", dataMap);
                }
            };
            nexonToy.billingRequestProducts(skus, callback);

        }catch (Exception e) {
            Log.Helper.LOGD(this, "refreshAvailableCatalogItemsPartial error parse json filter");
            e.printStackTrace();
            m_refreshInProgress = false;
        }
    }

    @Override
    public List<NimbleCatalogItem> getAvailableCatalogItems()
    {
        Log.Helper.LOGV(this, "getAvailableCatalogItems");

        return new ArrayList<NimbleCatalogItem>(m_catalogItems.values());
    }

    @Override
    public String getComponentId()
    {
        return COMPONENT_ID;
    }

    @Override
    public String getLogSourceTitle()
    {
        return "MTX NexonToy";
    }

    @Override
    public void setPlatformParameters( Map<String, String> platformParameters )
    {
        Log.Helper.LOGV(this, "setPlatformParameters");
    }

    /**
     * Looks for a pending transaction whose stored productId, stampToken and servicePayload all
     * equal the restored record's values. If none matches, it builds a new transaction with a
     * fresh id. Either way the transaction is marked RESTORE, set to wait for the item grant, and
     * put (again) into the pending map under its id.
     */
    private NexonToyTransaction getRestorePendingTransactionByTransactionInfo(INimbleNexonToy.TransactionInfo transactionInfo) {
        NexonToyTransaction transaction = null;
        INimbleNexonToy.TransactionInfo info = null;

        // find in pending transactions
        Iterator<Map.Entry<String, NexonToyTransaction>> it = m_pendingTransactions.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, NexonToyTransaction> kvp = it.next();
            transaction = kvp.getValue();
            if (transaction.hasTransactionInfo(transactionInfo)) {
                info = transactionInfo;
                break;
            }
        }

        // recover transactionInfo is not in pending transactions
        if (info == null) {
            transaction = new NexonToyTransaction();
            transaction.m_sku = transactionInfo.productId;
            transaction.m_receipt = transactionInfo.stampToken;
            transaction.m_transactionId = NexonToyTransaction.generateTransactionId();
            transaction.m_timeStamp = new Date();

            // set transactionInfo
            NexonToyCatalogItem nexonToyCatalogItem = m_catalogItems.get(transactionInfo.productId);
            transaction.setTransactionInfo(transactionInfo, nexonToyCatalogItem);
        }

        transaction.m_type = NimbleMTXTransaction.TransactionType.RESTORE;
        transaction.m_state = NimbleMTXTransaction.TransactionState.WAITING_FOR_GAME_TO_CONFIRM_ITEM_GRANT;

        m_pendingTransactions.put(transaction.getTransactionId(), transaction);
        return transaction;
    }
}
