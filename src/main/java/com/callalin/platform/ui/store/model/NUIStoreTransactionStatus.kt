package com.callalin.platform.ui.store.model

/**
 * Where a transaction stands: a new payment (Initialized), a vendor purchase without a stamp to
 * recover (RecoverInitialized), bought at the vendor (VendorPurchased), paid at the stamp server
 * (Purchased), consumed at the vendor as well (PaymentCompleted), or Failed.
 */
enum class NUIStoreTransactionStatus {
    Initialized,
    RecoverInitialized,
    VendorPurchased,
    Purchased,
    PaymentCompleted,
    Failed
}
