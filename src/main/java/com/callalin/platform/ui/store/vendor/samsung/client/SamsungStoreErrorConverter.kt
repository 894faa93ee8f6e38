package com.callalin.platform.ui.store.vendor.samsung.client

import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors
import com.samsung.android.sdk.iap.lib.helper.HelperDefine
import com.samsung.android.sdk.iap.lib.vo.ErrorVo

/**
 * Samsung IAP's errors as the store's: a canceled payment is the buyer's cancel, the rest the
 * vendor's error.
 */
object SamsungStoreErrorConverter {
    fun convertCode(error: ErrorVo): NUIStoreError =
        if (error.errorCode == HelperDefine.IAP_PAYMENT_IS_CANCELED) {
            NUIStoreErrors.vendorPurchaseUserCancelError(error.dump())
        } else {
            NUIStoreErrors.vendorError(error.dump())
        }
}
