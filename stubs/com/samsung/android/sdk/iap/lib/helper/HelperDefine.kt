/*
 * Stand-in for Samsung's IAP library (Galaxy Store in-app purchases; not served): its constants.
 */
package com.samsung.android.sdk.iap.lib.helper

object HelperDefine {
    const val IAP_ERROR_NONE = 0

    /** The buyer left the payment without paying. */
    const val IAP_PAYMENT_IS_CANCELED = 1

    enum class OperationMode { OPERATION_MODE_PRODUCTION, OPERATION_MODE_TEST }
}
