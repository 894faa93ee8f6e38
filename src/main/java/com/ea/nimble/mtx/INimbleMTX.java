package com.ea.nimble.mtx;

import com.ea.nimble.Error;

import java.util.List;
import java.util.Map;

/**
 * In-app purchases: catalog refresh, purchase, item grant and finalize, restore. The calls that
 * return an Error return null when the request was accepted; results come through the callbacks
 * and the nimble.notification.mtx.* notifications.
 */
public interface INimbleMTX {
    interface PurchaseTransactionCallback {
        void purchaseComplete(NimbleMTXTransaction transaction);
    }

    interface ItemGrantedCallback {
        void itemGrantedComplete(NimbleMTXTransaction transaction);
    }

    interface FinalizeTransactionCallback {
        void finalizeComplete(NimbleMTXTransaction transaction);
    }

    Error purchaseItem(String sku, PurchaseTransactionCallback purchaseCallback);

    Error itemGranted(String transactionId, NimbleCatalogItem.ItemType itemType, ItemGrantedCallback itemGrantedCallback);

    Error finalizeTransaction(String transactionId, FinalizeTransactionCallback finalizeCallback);

    Error resumeTransaction(String transactionId, PurchaseTransactionCallback purchaseCallback,
                            ItemGrantedCallback itemGrantedCallback, FinalizeTransactionCallback finalizeCallback);

    void restorePurchasedTransactions();

    void restorePurchasedTransactionsWithParameter(String parameters);

    List<NimbleMTXTransaction> getPurchasedTransactions();

    List<NimbleMTXTransaction> getPendingTransactions();

    List<NimbleMTXTransaction> getRecoveredTransactions();

    void refreshAvailableCatalogItems();

    void refreshAvailableCatalogItemsPartial(String filter);

    List<NimbleCatalogItem> getAvailableCatalogItems();

    void setPlatformParameters(Map<String, String> platformParameters);
}
