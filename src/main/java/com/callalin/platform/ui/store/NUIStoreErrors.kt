/*
 * Builds every store failure as an NUIStoreError with a short text and its cause. A stamp server's
 * failure keeps the server's code. Bad input, unknown failures and a buyer's cancel take
 * NXToyErrorCode's codes, and the vendor's other failures take the 62xx codes below.
 */
package com.callalin.platform.ui.store

import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core_ktx.core.networking.NXPError

/**
 * The store's failures. A stamp server's failure keeps its code; the vendor's have their own.
 */
object NUIStoreErrors {
    /**
     * The known vendor cases use 6201 to 6203, and 6299 covers any other vendor failure.
     */
    const val VENDOR_NOT_INITIALIZED = 6201
    const val VENDOR_ITEM_NOT_OWNED = 6202
    const val VENDOR_UNREGISTERED_PRODUCT = 6203
    const val VENDOR_ERROR = 6299

    /**
     * A null errorText falls back to a fixed text, and a null errorDetail becomes an empty
     * description.
     */
    fun stampError(error: NXPError) =
        NUIStoreError(error.errorCode, error.errorText ?: "Stamp server error.", error.errorDetail.orEmpty())

    fun billingParameterInvalidError(cause: String) =
        NUIStoreError(NXToyErrorCode.INVALID_ARGS.code, "Invalid payment parameter.", cause)

    fun unknownError(cause: String) = NUIStoreError(NXToyErrorCode.UNKNOWN_ERROR.code, "Unknown store error.", cause)

    fun vendorNotInitializedError(cause: String) = NUIStoreError(VENDOR_NOT_INITIALIZED, "The store is not ready.", cause)

    fun vendorPurchaseUserCancelError(cause: String) =
        NUIStoreError(NXToyErrorCode.USER_CANCEL.code, "The purchase was canceled.", cause)

    fun vendorItemNotOwnedError(cause: String) = NUIStoreError(VENDOR_ITEM_NOT_OWNED, "The item is not owned.", cause)

    fun vendorUnregisteredProductError(cause: String) =
        NUIStoreError(VENDOR_UNREGISTERED_PRODUCT, "The product is not sold in the store.", cause)

    fun vendorError(cause: String) = NUIStoreError(VENDOR_ERROR, "Store error.", cause)
}
