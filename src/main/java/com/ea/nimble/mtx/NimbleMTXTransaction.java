package com.ea.nimble.mtx;

import com.ea.nimble.Error;

import java.util.Date;
import java.util.Map;

/** A purchase or restore, from the store's answer through item grant to finalize. */
public interface NimbleMTXTransaction {
    enum TransactionType {
        PURCHASE,
        RESTORE
    }

    enum TransactionState {
        WAITING_FOR_PREPURCHASE_INFO,
        WAITING_FOR_GAME_TO_CONFIRM_ITEM_GRANT,
        COMPLETE
    }

    String getTransactionId();

    String getItemSku();

    TransactionState getTransactionState();

    TransactionType getTransactionType();

    float getPriceDecimal();

    Date getTimeStamp();

    String getReceipt();

    Map<String, Object> getAdditionalInfo();

    /** Null unless the transaction failed. */
    Error getError();
}
