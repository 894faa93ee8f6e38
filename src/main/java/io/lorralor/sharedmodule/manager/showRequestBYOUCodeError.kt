/*
 * Reports a failed BYOU code request: it shows the error's display message as a toast, then passes
 * false, false, null to validationCallback.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.utils.KmmCommonUtil
import io.lorralor.sharedmodule.utils.KmmUtility

internal suspend fun showRequestBYOUCodeError(context: Any, error: Throwable){
    val errorMessage = with(KmmCommonUtil) { error.getDisplayMessage() }
    KmmUtility.showToast(context, errorMessage, 3)
    KmmBYOUManager.validationCallback?.invoke(false, false, null)
}
